/*
 * Move request holding the game id, from and to squares as strings, and a promotion string.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class ChessMakeMoveRequest {
    private long id;
    private String moveFrom;
    private String moveTo;
    private String pawnPromotion;
}
