/*
 * Empty data class; Lombok @Data adds equals, hashCode and toString.
 */
package garrerio.notification.pojo;

import lombok.Data;

@Data
public class APMResponse {

}
