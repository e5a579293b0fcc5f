package garrerio.notification.pojo;

import lombok.Data;

/**
 * A push as it arrives over MQTT: the notification type, the game id and the type's payload as a
 * JSON string.
 */
@Data
public class APMRequest {

    public String type;
    public String entityId;
    /**
     * A string, not an object, so it can be parsed once type is known.
     */
    public String payload;
}
