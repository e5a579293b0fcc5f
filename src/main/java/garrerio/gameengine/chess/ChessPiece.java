package garrerio.gameengine.chess;

import garrerio.checkerboard.Piece;
import garrerio.checkerboard.Position;
import garrerio.gameengine.chess.element.ChessBoard;
import garrerio.gameengine.chess.element.PositionList;

/**
 * A chess piece that counts its own moves, which castling uses to require an unmoved king and
 * rook.
 */
public abstract class ChessPiece extends Piece {
	private int movesMade = 0;
	
	public int getMovesMade() {
		return movesMade;
	}
	
	public ChessPiece(byte col) {
		super(col);
	}
	
	public void incrementMove() {
		movesMade++;
	}
	
	/**
	 * Negative values are ignored, so the count never drops below zero.
	 */
	public void setMovesMade(int moves) {
		if(moves > -1) {
			movesMade = moves;
		}
	}
	
	/** Checks whether another position is within the moves this piece can make
	 * 
	 * @param to	Position to move to
	 * @param board	The current game board
	 * @return		True if valid move, false if not
	 */
	public boolean checkMove(Position to, ChessBoard board) {
		PositionList list = getAllValidMoves(board, false);
		
		return list.exists(to);
	}
	
	/**
	 * Like checkMove, but the move list is made in attack mode (an enemy king's square counts, castling
	 * does not), so it can test whether this piece attacks a square.
	 */
	public boolean checkAttackMove(Position to, ChessBoard board) {
		PositionList list = getAllValidMoves(board, true);
		
		return list.exists(to);
	}
	
	/**
	 * Yields two characters, for example "wQ" or "bN"; any colour other than 1 prints as white.
	 */
	@Override
	public String getTextRep() {
		StringBuilder sb = new StringBuilder();
		
		sb.append(getColor() == ChessConstants.PLAYER_BLACK ? 'b' : 'w').append(getPieceLetter());
		
		return sb.toString();
	}
	
	public abstract PositionList getAllValidMoves(ChessBoard board, boolean attack);

	public abstract int getPoints();
	
	public abstract char getPieceLetter();
}
