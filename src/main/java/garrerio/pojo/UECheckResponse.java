package garrerio.pojo;

import lombok.Data;
import lombok.ToString;

/**
 * Response to the username and email checker
 *
 */
@Data
@ToString
public class UECheckResponse {
	/**
	 * Primitive booleans default to false, so unset checks read as invalid.
	 */
	private boolean validUsername;
	private boolean validEmail;
}
