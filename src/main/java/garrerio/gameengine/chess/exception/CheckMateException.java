package garrerio.gameengine.chess.exception;

/**
 * Exception used to propogate a completed checkmate back to the client
 * 
 *
 */
public class CheckMateException extends Exception {

	/**
	 * Carries no message or cause; the exception type alone signals checkmate to the caller.
	 */
	private static final long serialVersionUID = -759567385053263275L;
	
}
