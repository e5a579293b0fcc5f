/*
 * Move result giving before-and-after ratings for player and opponent, plus an ENDGAME_ status
 * code.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class ChessMakeMoveResponse extends ChessDataResponse {

    public static final int ENDGAME_NOT_FINISHED = 0;
    public static final int ENDGAME_CHECKMATE = 1;
    public static final int ENDGAME_STALEMATE = 2;

    private int playerOldRating;
    private int playerNewRating;
    private int opponentOldRating;
    private int opponentNewRating;
    /**
     * Defaults to ENDGAME_NOT_FINISHED (0), the same value an unset int would hold.
     */
    private int endGameStatus = ENDGAME_NOT_FINISHED;
}
