/*
 * Answers a username check with a single flag that stays false until set.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class UsernameCheckResponse {
    private boolean exists;
}
