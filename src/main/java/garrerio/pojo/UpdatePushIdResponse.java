/*
 * Reports a push id update result, which starts true unless a caller sets it false.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class UpdatePushIdResponse {
    private boolean updated = true;
}
