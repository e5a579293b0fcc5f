/*
 * Early-finish result giving old and new ratings for both player and opponent, with endGameStatus
 * set to one of the ENDGAME_ codes.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class ChessEarlyFinishResponse extends ChessDataResponse {

    public static final int ENDGAME_NOT_FINISHED = 0;
    public static final int ENDGAME_DRAW = 1;
    public static final int ENDGAME_RESIGNED = 2;
    public static final int ENDGAME_DECLAREDVICTORY = 3;

    private int playerOldRating;
    private int playerNewRating;
    private int opponentOldRating;
    private int opponentNewRating;
    /**
     * Starts at ENDGAME_NOT_FINISHED (0), so a status that is never set reads as unfinished.
     */
    private int endGameStatus = ENDGAME_NOT_FINISHED;
}
