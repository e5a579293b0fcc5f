package garrerio.gameengine.chess.exception;

/**
 * Exception used to propogate upward a stalemate being reached (drawn game)
 * 
 *
 */
public class StaleMateException extends Exception {

	/**
	 * Carries no message or cause; the type alone signals the drawn game.
	 */
	private static final long serialVersionUID = -6514531257619017690L;
	
}
