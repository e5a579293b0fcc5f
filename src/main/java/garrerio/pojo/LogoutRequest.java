/*
 * Carries a username and its apx value, with Lombok-generated accessors.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class LogoutRequest {
    private String username;
    private String apx;
}
