/*
 * Knight piece that hands move generation to MovementUtil's knight routine, passing the attack
 * flag through unchanged; its letter is 'N' and its value comes from ChessConstants.
 */
package garrerio.gameengine.chess.element;

import garrerio.checkerboard.Position;
import garrerio.checkerboard.exception.InvalidBoundsException;
import garrerio.gameengine.chess.ChessConstants;
import garrerio.gameengine.chess.ChessPiece;
import garrerio.gameengine.chess.util.MovementUtil;

public class KnightPiece extends ChessPiece {

	public KnightPiece(byte col) {
		super(col);
	}
	
	@Override
	public PositionList getAllValidMoves(ChessBoard board, boolean attack) {
		return MovementUtil.getKnightTypeMoveList(this, board, attack);
	}

	@Override
	public char getPieceLetter() {
		return 'N';
	}
	/**
	 * Copies colour and a new Position built from the current one; the move count is not copied,
	 * so the clone starts at zero moves, and a bounds failure gives null.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		KnightPiece clone;
		try {
			clone = new KnightPiece(this.getColor());
			clone.setPosition(new Position(this.getPosition()));
		} catch (InvalidBoundsException e) {
			clone = null;
		}
		return clone;
	}
	
	@Override
	public int getPoints() {
		return ChessConstants.POINTS_KNIGHT;
	}

}
