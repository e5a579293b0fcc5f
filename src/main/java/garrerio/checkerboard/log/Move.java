/*
 * Base for a logged move, and each subclass supplies its own text form.
 */
package garrerio.checkerboard.log;

public abstract class Move {
	@Override
	public abstract String toString();
}
