package garrerio.checkerboard;

import garrerio.checkerboard.exception.InvalidBoundsException;

import java.lang.reflect.Array;
import java.util.List;

/**
 * A grid of pieces indexed as board[x][y]. Empty squares hold null.
 */
public class Checkerboard implements Cloneable {
	private CheckerboardDimensions dimensions;
	public CheckerboardDimensions getDimensions() { return dimensions; }
	
	private Piece[][] board;
	public Piece[][] getBoard() { return board; }
	
	public Checkerboard(CheckerboardDimensions dimensions) {
		this.dimensions = dimensions;
		// Array.newInstance with {width, height} builds a width-by-height array whose cells all
		// start null, so a new board is empty.
		this.board = (Piece[][])Array.newInstance(Piece.class, new int[] { dimensions.getWidth(), dimensions.getHeight() });
	}
	
	/**
	 * Get the piece at the given position.
	 * @param x the x coordinate of the position
	 * @param y the y coordinate of the position
	 * @return the piece at the position
	 */
	public Piece getPiece(byte x, byte y) {
		// There is no bounds check here, so coordinates outside the array raise
		// ArrayIndexOutOfBoundsException.
		return board[x][y];
	}
	
	public Piece getPiece(Position position) {
		return getPiece(position.getX(), position.getY());
	}
	
	/**
	 * Places the piece at the position and replaces any piece already there. The piece is given
	 * its own copy of the position, so later changes to the caller's Position object do not move
	 * it.
	 */
	public void addPiece(Position position, Piece piece) {
		// The catch covers the exception declared by the Position copy constructor.
		try {
			//If there's already a piece, remove it from the board
			if(this.board[position.getX()][position.getY()] != null)
				this.removePiece(position, false);
			
			//Change position to new position clone
			piece.setPosition(new Position(position));
			//Set placed piece
			this.board[position.getX()][position.getY()] = piece;
		}
		//Exceptions associated with InvalidBoundsException
		catch (InvalidBoundsException i) { }
	}
	
	/**
	 * Remove the piece at the given position. Optionally set the position of the old piece to null.
	 * @param position the position of the given piece
	 * @param stillOn if true, the piece's position is left un-nulled, since it hasn't been freed from the board
	 */
	public void removePiece(Position position, boolean stillOn) {
		// Nothing happens when the square is already empty.
		Piece tempPiece = this.getPiece(position);
		//Only do stuff if a piece is actually there
		if(tempPiece != null) {
			//Only set position to null if the piece is *actually* gone
			if(!stillOn)
				this.board[position.getX()][position.getY()].setPosition(null);
			//Remove
			this.board[position.getX()][position.getY()] = null;
		}
	}
	
	/**
	 * Remove a list of pieces.
	 * @param pieces the pieces to remove
	 * @param stillOn if true, the piece's position is left un-nulled, since it hasn't been freed from the board
	 */
	public void removePieces(List<Piece> pieces, boolean stillOn) {
		// Each piece is found through its own stored position, so every piece in the list needs a
		// non-null position on this board.
		for(Piece p : pieces)
			this.removePiece(p.getPosition(), stillOn);
	}
	
	/**
	 * Move a piece from one position to another.
	 * @param start the starting position (which should hold a piece)
	 * @param finish the final position
	 */
	public void movePiece(Position start, Position finish) {
		// Nothing happens when the start square is empty.
		Piece startPiece = this.getPiece(start);
		//Only move if there's an existing piece
		if(startPiece != null) {
			// Removing with stillOn true keeps the piece's Position object. addPiece then updates
			// that same object in place instead of building a new one.
			this.removePiece(start, true);
			this.addPiece(finish, startPiece);
		} 
	}
	
	/**
	 * Create a clone of this Checkerboard.
	 * @throws CloneNotSupportedException 
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Deep copy: every piece is cloned and placed on the same square. The dimensions object is
		// shared with the original.
		Checkerboard copy = new Checkerboard(this.dimensions);
		
		//Create a position to use to get pieces from the board
		Position tempPos = null;
		// One Position is reused for every square. This is fine because addPiece stores a copy
		// rather than tempPos itself.
		try { tempPos = new Position((byte)0, (byte)0, dimensions); } 
		catch (InvalidBoundsException e) { }
		
		for(byte j = 0; j < dimensions.getHeight(); j++)
			for(byte i = 0; i < dimensions.getWidth(); i++) {
				//Set tempPos to the new position
				try { tempPos.setPosition(i, j); } 
				catch (InvalidBoundsException e) { }
				//Get a reference to the piece at tempPos
				Piece tempPiece = this.getPiece(tempPos);
				if(tempPiece != null) {
					//Clone the temporary piece
					Piece copyPiece = (Piece)tempPiece.clone();
					//Add the cloned piece to the same position in the new checkerboard
					copy.addPiece(tempPos, copyPiece);
				}
			}
		
		return copy;
	}
	
	@Override
	public String toString() {
		return this.textBoard();
	}
	
	/**
	 * Get a text representation of the current checkerboard.
	 * @return charboard
	 */
	public String textBoard() {
		StringBuilder output = new StringBuilder();
		
		StringBuilder divider = new StringBuilder();
		divider.append("+");
		StringBuilder bottomKey = new StringBuilder();
		
		//Populate top/bottom
		for(int i = 0; i < this.dimensions.getWidth(); i++) {
			divider.append("----+");
			// Column letters start at 'A' (65), so column 0 is A and column 2 is C.
			bottomKey.append("  ").append((new Character((char)(i + 65))).toString()).append("  ");
		}
		//Remove the last + from the divider and replace it with +
		divider.setLength(divider.length() - 1);
		// The net effect is that the divider still ends in '+', for example "+----+----+" for two
		// columns.
		divider.append('+');
		
		output.append(divider.toString()).append('\n');
		
		//Populate rest of board
		for(byte j = (byte)(this.dimensions.getHeight() - 1); j >= 0; j--) {
			for(byte i = 0; i < this.dimensions.getWidth(); i++) {
				Piece piece = this.board[i][j];
				output.append("| ");
				if(piece != null) {
					// Every cell is two characters wide. A null text form prints as blanks, a
					// one-character form is padded with a space, and longer forms are cut to their
					// first two characters.
					if(piece.getTextRep() == null) { output.append("  "); }
					else if(piece.getTextRep().length() == 1) { output.append(new StringBuilder(String.valueOf(piece.getTextRep())).append(" ").toString()); }
					else { output.append(piece.getTextRep().substring(0, 2)); }
				} else {
					output.append("  ");
				}
				output.append(" ");
			}
			// Row labels are one-based, so index 0 prints as 1.
			output.append("| ").append(j + 1).append('\n').append(divider.toString()).append('\n');
		}
		output.append(bottomKey);
		
		return output.toString();
	}
}
