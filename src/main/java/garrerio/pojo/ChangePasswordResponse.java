/*
 * Lombok-generated data holder that reports a password change through one boolean flag, changed.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class ChangePasswordResponse {
    private boolean changed;
}
