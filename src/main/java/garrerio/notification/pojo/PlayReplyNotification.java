/*
 * Holds a play reply for an opponent.
 */
package garrerio.notification.pojo;

import lombok.Data;

@Data
public class PlayReplyNotification {

    public static final int TYPE_JOINED = 1;
    public static final int TYPE_INVITE_ACCEPT = 2;
    public static final int TYPE_INVITE_DECLINE = 3;

    /**
     * Expected to be TYPE_JOINED, TYPE_INVITE_ACCEPT or TYPE_INVITE_DECLINE, values 1 to 3.
     */
    public int type;
    public int version;
    public String opponent;

}
