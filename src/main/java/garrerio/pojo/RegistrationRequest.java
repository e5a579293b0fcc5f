package garrerio.pojo;

import lombok.Data;
import lombok.ToString;

/**
 * Encapsulates information needed to complete registration
 *
 */
@Data
@ToString
public class RegistrationRequest {
	private String username;
	private String displayLanguage;
	/**
	 * Nested details object; may be null when not supplied, nothing checks it.
	 */
	private UserDetails details;
}
