/*
 * A logout reply whose loggedOut flag is true until set false.
 */
package garrerio.pojo;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@ToString
public class LogoutResponse {
	private boolean loggedOut = true;
}
