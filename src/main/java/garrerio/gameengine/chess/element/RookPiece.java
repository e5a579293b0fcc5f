/*
 * Rook piece that hands move generation to MovementUtil's rook routine, passing the attack flag
 * through; its letter is 'R' and its value comes from ChessConstants.
 */
package garrerio.gameengine.chess.element;

import garrerio.checkerboard.Position;
import garrerio.checkerboard.exception.InvalidBoundsException;
import garrerio.gameengine.chess.ChessConstants;
import garrerio.gameengine.chess.ChessPiece;
import garrerio.gameengine.chess.util.MovementUtil;

public class RookPiece extends ChessPiece {

	public RookPiece(byte col) {
		super(col);
	}
	
	@Override
	public PositionList getAllValidMoves(ChessBoard board, boolean attack) {
		return MovementUtil.getRookTypeMoveList(this, board, attack);
	}

	@Override
	public char getPieceLetter() {
		return 'R';
	}

	@Override
	public int getPoints() {
		return ChessConstants.POINTS_ROOK;
	}
	/**
	 * The clone starts at zero moves, so it counts as unmoved for castling even when the original
	 * has moved; a bounds failure gives null.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		RookPiece clone;
		try {
			clone = new RookPiece(this.getColor());
			clone.setPosition(new Position(this.getPosition()));
		} catch (InvalidBoundsException e) {
			clone = null;
		}
		return clone;
	}
	
}
