package garrerio.checkerboard;

import garrerio.checkerboard.exception.InvalidBoundsException;

/**
 * Subclasses supply clone and the text form that Checkerboard.textBoard prints in each cell.
 */
public abstract class Piece implements Cloneable {
	private Position position;
	public Position getPosition() { return position; }
	
	private byte color;
	public byte getColor() { return color; }
	
	/**
	 * Default color constructor for piece.
	 * @param color
	 */
	public Piece(byte color) {
		this.color = color;
	}
	
	/**
	 * Set the position of the current piece. If the current position is null, create a new position object, otherwise set the
	 * current position to the specified position in pos.
	 * @param pos position to set
	 */
	public void setPosition(Position pos) {
		// Passing null marks the piece as off the board.
		if(pos == null) {
			this.position = null;
		} else {
			// The first placement stores a private copy of pos. After that, the same Position
			// object is updated in place, so anyone holding getPosition() sees later moves.
			if(this.getPosition() == null) {
				try { this.position = new Position(pos); } 
				catch (InvalidBoundsException i) { }
			} else {
				this.position.setPosition(pos);
			}
		}
	}
	
	/**
	 * Create a clone of the piece.
	 * @return a clone of the piece
	 * @throws CloneNotSupportedException 
	 */
	@Override protected abstract Object clone() throws CloneNotSupportedException;
	
	/**
	 * Return something that can be used in toString() to represent the piece.
	 * @return the text representation
	 */
	public abstract String getTextRep();
}
