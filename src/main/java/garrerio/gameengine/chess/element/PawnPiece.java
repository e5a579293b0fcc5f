package garrerio.gameengine.chess.element;

import garrerio.checkerboard.Position;
import garrerio.checkerboard.exception.InvalidBoundsException;
import garrerio.gameengine.chess.ChessConstants;
import garrerio.gameengine.chess.ChessPiece;
import garrerio.gameengine.chess.util.MovementUtil;

/**
 * Pawn, worth 1 point, using the shared pawn movement plus en passant.
 */
public class PawnPiece extends ChessPiece {

	public PawnPiece(byte col) {
		super(col);
	}
	
	@Override
	public PositionList getAllValidMoves(ChessBoard board, boolean attack) {
		PositionList l = MovementUtil.getPawnTypeMoveList(this, board, attack);
		
		// Add the valid 'en-passant' moves
		l.add(getEnPassantMoves(board));
		
		return l;
	}

	/**
	 * Returns at most one square, marked with special instance 2, that lies behind the enemy pawn
	 * recorded on the board.
	 */
	public PositionList getEnPassantMoves(ChessBoard board) {
		PawnPiece enPassant = board.getEnPassantPiece();
		PositionList l = new PositionList();
		
		if(enPassant != null) {
			int multiplier;
			
			// If we're white we're going up so we need to check for capture one ahead
			// If we're black we're going down so we need to check for capture one below
			if(this.getColor() == ChessConstants.PLAYER_WHITE) {
				multiplier = 1;
			} else {
				multiplier = -1;
			}
			
			// If the last pawn moved is next to me and on the same row, I can capture it
			if(enPassant.getPosition().getY() == this.getPosition().getY() && enPassant.getColor() != this.getColor() && (enPassant.getPosition().getX() == this.getPosition().getX() - 1 || enPassant.getPosition().getX() == this.getPosition().getX() + 1)) {
				try {
					Position tempPos = new Position(enPassant.getPosition().getX(), enPassant.getPosition().getY()+(multiplier*1), board.getDimensions());
					
					l.add(tempPos);
					l.get(tempPos).setSpecialInstance(ChessConstants.SPECIAL_ENPASSANTCAPTURE);
				}
				catch (InvalidBoundsException ibe) {
					// This position cannot be created; do nothing
				}
			}
		}
		
		return l;
	}
	
	@Override
	public char getPieceLetter() {
		return 'P';
	}

	@Override
	public int getPoints() {
		return ChessConstants.POINTS_PAWN;
	}
	
	/**
	 * The clone copies its position; a bounds failure returns null.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		PawnPiece clone;
		try {
			clone = new PawnPiece(this.getColor());
			clone.setPosition(new Position(this.getPosition()));
		} catch (InvalidBoundsException e) {
			clone = null;
		}
		return clone;
	}	
	
}
