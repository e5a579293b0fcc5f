/*
 * Holds the opponent and version of a play offer.
 */
package garrerio.notification.pojo;

import lombok.Data;

@Data
public class PlayOfferNotification {

    public int version;
    public String opponent;

}
