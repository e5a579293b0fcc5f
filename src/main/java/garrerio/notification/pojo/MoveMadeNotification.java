/*
 * Describes a move by from and to squares, pawn promotion, opponent and version.
 */
package garrerio.notification.pojo;

import lombok.Data;

@Data
public class MoveMadeNotification {

    public int version;
    public String opponent;
    public String moveFrom;
    public String moveTo;
    public String pawnPromotion;

}
