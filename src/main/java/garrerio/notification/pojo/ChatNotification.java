/*
 * Holds a chat message, opponent and version, with Lombok-generated accessors.
 */
package garrerio.notification.pojo;

import lombok.Data;

@Data
public class ChatNotification {

    public int version;
    public String message;
    public String opponent;
}
