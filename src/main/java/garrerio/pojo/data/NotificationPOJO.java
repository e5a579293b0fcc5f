/*
 * Carries a type string, a related entity id and a string payload.
 */
package garrerio.pojo.data;

import lombok.Data;

@Data
public class NotificationPOJO {
    public String type;
    public Long entityId;
    public String payload;
}
