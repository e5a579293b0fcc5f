/*
 * Callback that receives the BoardPosition of a tap on the board.
 */
package garrerio.checkerboard.android;

public interface CheckerboardEventListener {
	public void onClick(BoardPosition pos);
}
