package garrerio.gameengine.chess.exception;

/**
 * An exception thrown to indicate that an invalid player (either being out of the acceptable range or lower than 0) is being passed into the controller 
 *
 */
public class InvalidPlayerException extends Exception {

	/**
	 * Carries no message or cause; the type alone says the player value was out of range.
	 */
	private static final long serialVersionUID = 3242575513626168941L;
	
}
