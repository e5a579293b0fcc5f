/*
 * Records a game's moves in order against a clone of the starting board, and prints them as one
 * line joined by spaces.
 */
package garrerio.checkerboard.log;

import garrerio.checkerboard.Checkerboard;

import java.util.ArrayList;
import java.util.List;

public class MoveLog {
	
	private static final String OUTPUT_SEPERATOR = " ";
	
	private Checkerboard original;
	public Checkerboard getOriginal() { return original; }
	
	List<Move> moves = new ArrayList<Move>();
	
	public MoveLog(Checkerboard startBoard) {
		try {
			// If cloning is refused, the stack trace is printed and original stays null.
			this.original = (Checkerboard)startBoard.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
	
	public List<Move> getMoves() { return moves; }

	public void setMoves(List<Move> moves) { this.moves = moves; } 
	
	public void addMove(Move m) { this.moves.add(m); }
	
	public Move getLastMove() { 
		return moves.size() == 0 ? null : moves.get(moves.size()-1);
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		for(Move move : moves)
			b.append(move.toString()).append(OUTPUT_SEPERATOR);
		// This drops the trailing separator, and an empty log leaves the builder empty, so the
		// result is an empty string.
		if(b.length() >= OUTPUT_SEPERATOR.length())
			b.setLength(b.length()-OUTPUT_SEPERATOR.length());
		return b.toString();
	}
}
