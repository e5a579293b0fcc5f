/*
 * Wraps the single usernameOrEmail string, with Lombok-generated accessors and equality.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class ForgotPasswordRequest {
    private String usernameOrEmail;

}// ForgotPasswordRequest
