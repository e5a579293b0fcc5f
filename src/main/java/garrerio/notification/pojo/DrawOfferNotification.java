/*
 * Holds a draw notification for an opponent.
 */
package garrerio.notification.pojo;

import lombok.Data;

@Data
public class DrawOfferNotification {

    public static final int TYPE_DRAW_DECLINE = 1;
    public static final int TYPE_DRAW_OFFER = 2;

    /**
     * Expected to be TYPE_DRAW_DECLINE or TYPE_DRAW_OFFER.
     */
    public int type;
    public int version;
    public String opponent;

}
