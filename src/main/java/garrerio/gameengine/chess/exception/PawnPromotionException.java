package garrerio.gameengine.chess.exception;

/**
 * Exception used to propogate upward a pawn reaching the alternate side of the board
 * 
 *
 */
public class PawnPromotionException extends Exception {

	/**
	 * Carries no message or cause; the caller must know which square promoted and pick the new
	 * piece.
	 */
	private static final long serialVersionUID = 7602022531207766375L;
	
}
