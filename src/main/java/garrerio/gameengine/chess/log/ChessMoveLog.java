package garrerio.gameengine.chess.log;

import garrerio.gameengine.chess.ChessMove;
import garrerio.gameengine.chess.element.ChessBoard;
import garrerio.gameengine.chess.util.BoardUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps record of completed moves 
 * 
 *
 */
public class ChessMoveLog {

	/**
	 * Stays null when the game began from the default layout; PGN replay then starts from a fresh
	 * default board instead.
	 */
	ChessBoard original;
	
	/**
	 * The list passed in is used as is, not copied, so later changes to it show up in this log.
	 */
	List<ChessMove> moves;
	
	
	public ChessMoveLog(){
		this(new ArrayList<ChessMove>());
	}
	
	public ChessMoveLog(List<ChessMove> m){
		moves = m;
	}
	
	
	public void addMove(ChessMove m){
		moves.add(m);
	}
	
	/**
	 * Creates and stores a clone of b for preservation, to be used when using a non-default board 
	 * @param b
	 */
	public void copyBoardToOriginal(ChessBoard b){
		if(b == null){
			original = null;
		}
		else{
			// Stored as a clone so later play on b cannot alter the starting position kept here.
			original = BoardUtil.cloneBoard(b);
		}
	}
	
	public List<ChessMove> getMoves(){
		return moves;
	}

	public void setMoves(List<ChessMove> moves) {
		this.moves = moves;
	}
	
	public ChessBoard getOriginal() {
		return original;
	}

	/**
	 * Sets the promote flag on the last move made
	 * @param newPieceTextRep
	 */
	public void addPromoteFlag( char newPieceTextRep ){
		
		
		// Throws NullPointerException if no move has been logged yet, since getLastMove returns
		// null on an empty list.
		getLastMove().setPromoted( newPieceTextRep );
		
	}
	
	public ChessMove getLastMove(){
		// Returns null rather than throwing when the log is empty.
		return moves.size() == 0 ? null : moves.get( moves.size() - 1 );
	}
	
	@Override
	public String toString() {
		
		StringBuilder o = new StringBuilder();
		
		for ( ChessMove m : this.getMoves() ) {
			
			// Each move is written as from and to squares with no separator, e.g. "e2e4";
			// stringToMoveLog reads this back by fixed character offsets.
			o.append( m.getFrom().getAlgebraic() ).append( m.getTo().getAlgebraic() );
			
			if ( m.getPromoted() != null ) {
				// The promotion letter becomes a fifth character, e.g. "e7e8Q", which
				// stringToMoveLog detects by length 5.
				o.append( m.getPromoted() );
			}
			
			// Leaves a trailing space after the last move; stringToMoveLog trims it before
			// splitting.
			o.append( ' ' );
			
		}
		
		return o.toString();
		
	}
	
	
}
