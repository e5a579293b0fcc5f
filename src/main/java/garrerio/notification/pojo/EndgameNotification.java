/*
 * Holds an endgame result type, version, opponent and an int array of ratings.
 */
package garrerio.notification.pojo;

import lombok.Data;

@Data
public class EndgameNotification {

    public static final int TYPE_CHECKMATE = 1;
    public static final int TYPE_STALEMATE = 2;
    public static final int TYPE_DRAWACCEPT = 3;
    public static final int TYPE_RESIGN = 5;
    public static final int TYPE_DECLAREVICTORY = 6;

    /**
     * Set from the TYPE_ constants above, whose values skip 4.
     */
    public int type;
    public int version;
    public int[] ratings;
    public String opponent;

}
