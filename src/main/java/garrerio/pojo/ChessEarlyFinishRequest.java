/*
 * Request to end a game early. type holds one of the four TYPE_ codes, and drawAnswer is a Boolean
 * that may be null.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class ChessEarlyFinishRequest {

    public static final int TYPE_DRAW_OFFER = 0;
    public static final int TYPE_DRAW_ANSWER = 1;
    public static final int TYPE_RESIGN = 2;
    public static final int TYPE_VICTORY = 3;

    private long id;
    private int type;
    private Boolean drawAnswer;
}
