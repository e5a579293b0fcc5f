/*
 * Holds the current and new password; Lombok's @Data generates accessors, equals, hashCode and
 * toString.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class ChangePasswordRequest {
    private String currentPassword;
    private String newPassword;
}
