/*
 * Declares no fields, so Lombok's toString prints no inherited ChessDataResponse state.
 */
package garrerio.pojo;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@ToString
@NoArgsConstructor
public class ProfileEditResponse extends ChessDataResponse {

}
