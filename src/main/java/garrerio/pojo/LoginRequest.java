/*
 * Holds username, password and UserDetails; Lombok's @Data generates accessors, equals, hashCode
 * and toString.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class LoginRequest {
	private String username;
	private String password;
	private UserDetails details;
}
