/*
 * Records one chess move as a from square, a to square and an optional promotion letter, and
 * prints itself as the from square's algebraic name followed directly by the to square's.
 */
package garrerio.gameengine.chess;

import garrerio.checkerboard.Position;
import garrerio.checkerboard.log.Move;

public class ChessMove extends Move {
	Position 	from;
	Position	to;
	/**
	 * Null when the move promotes nothing; it is only set through setPromoted, and toString leaves
	 * it out.
	 */
	Character	promoted;
	
	public Position getFrom() {
		return from;
	}

	public void setFrom(Position from) {
		this.from = from;
	}

	public Position getTo() {
		return to;
	}

	public void setTo(Position to) {
		this.to = to;
	}

	public Character getPromoted() {
		return promoted;
	}

	public void setPromoted(Character promoted) {
		this.promoted = promoted;
	}

	public ChessMove(Position f, Position t) {
		from = f;
		to = t;
		promoted = null;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Both squares must be non-null here, or this throws a NullPointerException.
		sb.append(getFrom().getAlgebraic()).append(getTo().getAlgebraic());
		
		return sb.toString();
	}
}
