/*
 * Queen piece that hands move generation to MovementUtil's queen routine, passing the attack flag
 * through unchanged; its letter is 'Q' and its value comes from ChessConstants.
 */
package garrerio.gameengine.chess.element;

import garrerio.checkerboard.Position;
import garrerio.checkerboard.exception.InvalidBoundsException;
import garrerio.gameengine.chess.ChessConstants;
import garrerio.gameengine.chess.ChessPiece;
import garrerio.gameengine.chess.util.MovementUtil;

public class QueenPiece extends ChessPiece {

	public QueenPiece(byte col) {
		super(col);
	}
	
	@Override
	public PositionList getAllValidMoves(ChessBoard board, boolean attack) {
		return MovementUtil.getQueenTypeMoveList(this, board, attack);
	}

	@Override
	public char getPieceLetter() {
		return 'Q';
	}

	@Override
	public int getPoints() {
		return ChessConstants.POINTS_QUEEN;
	}
	
	/**
	 * Copies colour and a new Position built from the current one; the move count is not copied,
	 * so the clone starts at zero moves, and a bounds failure gives null.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		QueenPiece clone;
		try {
			clone = new QueenPiece(this.getColor());
			clone.setPosition(new Position(this.getPosition()));
		} catch (InvalidBoundsException e) {
			clone = null;
		}
		return clone;
	}
	
}
