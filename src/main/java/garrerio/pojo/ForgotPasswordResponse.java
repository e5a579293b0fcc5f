/*
 * Holds a single boolean flag, false by default, with Lombok-generated accessors.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class ForgotPasswordResponse {
    private boolean exists;

}// ForgotPasswordResponse
