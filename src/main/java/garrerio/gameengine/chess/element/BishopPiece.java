/*
 * Bishop piece that hands move generation to MovementUtil's bishop routine, passing the attack
 * flag through unchanged; its letter is 'B' and its value comes from ChessConstants.
 */
package garrerio.gameengine.chess.element;

import garrerio.checkerboard.Position;
import garrerio.checkerboard.exception.InvalidBoundsException;
import garrerio.gameengine.chess.ChessConstants;
import garrerio.gameengine.chess.ChessPiece;
import garrerio.gameengine.chess.util.MovementUtil;

public class BishopPiece extends ChessPiece {

	public BishopPiece(byte col) {
		super(col);
	}
	
	@Override
	public PositionList getAllValidMoves(ChessBoard board, boolean attack) {
		return MovementUtil.getBishopTypeMoveList(this, board, attack);
	}

	@Override
	public char getPieceLetter() {
		return 'B';
	}
	
	@Override
	public int getPoints() {
		return ChessConstants.POINTS_BISHOP;
	}
	
	/**
	 * Copies colour and a new Position built from the current one; the move count is not copied,
	 * so the clone starts at zero moves, and a bounds failure gives null rather than an exception.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		BishopPiece clone;
		try {
			clone = new BishopPiece(this.getColor());
			clone.setPosition(new Position(this.getPosition()));
		} catch (InvalidBoundsException e) {
			clone = null;
		}
		return clone;
	}
}
