package garrerio.gameengine.chess.exception;

/**
 * Exception used to inform the client of an invalid move being made
 * 
 *
 */
public class InvalidMoveException extends Exception {

	/**
	 * Carries no message or cause; the type alone marks the move as rejected.
	 */
	private static final long serialVersionUID = -299965025079203541L;
	
}
