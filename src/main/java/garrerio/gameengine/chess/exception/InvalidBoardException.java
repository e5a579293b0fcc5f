package garrerio.gameengine.chess.exception;

/**
 * Exception used for invalid board input into the Chess board parameters
 * 
 *
 */
public class InvalidBoardException extends Exception {

	/**
	 * Carries no message or cause; callers rely on the type alone.
	 */
	private static final long serialVersionUID = 210275539702880716L;	
}
