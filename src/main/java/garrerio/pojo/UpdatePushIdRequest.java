/*
 * Holds one push identifier; Lombok @Data generates its accessors and equality.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class UpdatePushIdRequest {
    private String pushId;
}
