/*
 * Data class with one opponent field; Lombok @Data generates accessors and equality.
 */
package garrerio.notification.pojo;

import lombok.Data;

@Data
public class CancelledNotification {

    public String opponent;

}
