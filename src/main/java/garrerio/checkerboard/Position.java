package garrerio.checkerboard;

import garrerio.checkerboard.exception.InvalidBoundsException;

/**
 * A board square given as zero-based x and y, plus a cached upper-case algebraic name such as
 * "A1". It is checked against the dimensions it was created with.
 */
public class Position implements Cloneable {
	private String algebraic;
	private byte specialInstance;
	private byte x;
	private byte y;
	
	@Override
	public boolean equals(Object o) {
		// canEqual lets a subclass refuse equality with plain positions, which keeps equals
		// symmetric. Only x and y are compared; dimensions and specialInstance are ignored.
		return o == this || (o instanceof Position && ((Position) o).canEqual(this) && this.getX() == ((Position) o).getX() && this.getY() == ((Position) o).getY());
	}
	
	public boolean canEqual(Object o) {
		return o instanceof Position;
	}
	
	@Override
	public int hashCode(){
		// Uses only x and y, matching equals. For example, (2,3) gives (2+31)*31+3 = 1026.
		int result = this.getX() + 31;
		result = 31 * result + this.getY();
		return result;
	}
	
	public byte getX() { return x; }
	public byte getY() { return y; }
	public String getAlgebraic() { return algebraic; }
	private CheckerboardDimensions dimensions;
	public CheckerboardDimensions getDimensions() { return dimensions; }
	
	public byte getSpecialInstance() { return specialInstance; }
	public void setSpecialInstance(byte specialInstance) {
		this.specialInstance = specialInstance;
	}
	
	/**
	 * Create a new position
	 * @param aX another X coordinate (from 0, black, to 7, white)
	 * @param aY another Y coordinate (from 0, white, to 7, black)
	 * @throws InvalidBoundsException if the new coordinates are outside the bounds of the board
	 */
	public Position(byte aX, byte aY, CheckerboardDimensions dimensions) throws InvalidBoundsException {
		this.dimensions = dimensions;
		this.setPosition(aX, aY);
	}
	
	/**
	 * Create a new position
	 * @param aX another X coordinate (from 0, black, to 7, white)
	 * @param aY another Y coordinate (from 0, white, to 7, black)
	 * @param dimensions
	 * @throws InvalidBoundsException if the new coordinates are outside the bounds of the board
	 */
	public Position(int aX, int aY, CheckerboardDimensions dimensions) throws InvalidBoundsException {
		this.dimensions = dimensions;
		// The ints are narrowed to byte before the bounds test, so values outside the byte range
		// wrap before they are checked.
		this.setPosition((byte)aX, (byte)aY);
	}
	
	/**
	 * Create a new position
	 * @param algebraic value (ex. a1)
	 * @param dimensions
	 * @throws InvalidBoundsException
	 */
	public Position(String algebraic, CheckerboardDimensions dimensions) throws InvalidBoundsException {
		this.dimensions = dimensions;
		this.setPosition(algebraic);
	}
	
	/**
	 * Create a new position using another position.
	 * @param pos another position
	 * @throws InvalidBoundsException if the position has invalid bounds
	 */
	public Position(Position pos) throws InvalidBoundsException {
		// The dimensions object is shared with the source position, not copied.
		this.dimensions = pos.getDimensions();
		this.setPosition(pos);
	}
	
	/**
	 * Change the position.
	 * @param aX another X coordinate (from 0 to 7)
	 * @param aY another Y coordinate (from 0 to 7)
	 * @throws InvalidBoundsException if the new coordinates are outside the bounds of the board
	 */
	public void setPosition(byte aX, byte aY) throws InvalidBoundsException {
		//Test boundaries
		testBoundaries(aX, aY);
		//Set
		this.x = aX;
		// The algebraic name is rebuilt after x and y are set, so it always matches them.
		this.y = aY;
		//Change algebraic representation (ALWAYS in all caps)
		this.algebraic = getAlgebraicPosition(aX, aY, this.dimensions);
	}
	
	/**
	 * Change the position.
	 * @param aX another X coordinate (from 0 to 7)
	 * @param aY another Y coordinate (from 0 to 7)
	 * @throws InvalidBoundsException if the new coordinates are outside the bounds of the board
	 */
	public void setPosition(int aX, int aY) throws InvalidBoundsException {
		this.setPosition((byte)aX, (byte)aY);
	}
	
	/**
	 * Change the position.
	 * @param algebraic another algebraic position (ex. a1)
	 * @throws InvalidBoundsException if the new coordinates are outside the bounds of the board
	 */
	public void setPosition(String algebraic) throws InvalidBoundsException {
		//Get x-y positions
		byte newX = Position.getXPosition(algebraic, this.dimensions);
		// Invalid notation gives -1 for both coordinates, which testBoundaries then rejects.
		byte newY = Position.getYPosition(algebraic, this.dimensions);
		
		//Test boundaries
		testBoundaries(newX, newY);
		
		//Set
		this.x = Position.getXPosition(algebraic, this.dimensions);
		this.y = Position.getYPosition(algebraic, this.dimensions);
		//Change algebraic (ALWAYS in all caps)
		this.algebraic = algebraic.toUpperCase();
	}
	
	/**
	 * Change the position.
	 * @param pos another position (should not be null)
	 */
	public void setPosition(Position pos) {
		// Copies the coordinates without a bounds check and keeps this position's own dimensions.
		this.x = pos.getX();
		this.y = pos.getY();
		this.algebraic = pos.getAlgebraic();
	}
	
	/**
	 * Test the current position boundaries.
	 * @param aX
	 * @param aY
	 * @throws InvalidBoundsException
	 */
	private void testBoundaries(byte aX, byte aY) throws InvalidBoundsException {
		// The valid range is 0 to width-1 for x and 0 to height-1 for y.
		if(aX < 0 || aY < 0 || aX >= this.dimensions.getWidth() || aY >= this.dimensions.getHeight())
			throw new InvalidBoundsException();
	}
	
	/**
	 * Translate internal x-y positions into an algebraic position.
	 * @param x internal x position (from 0 to 7)
	 * @param y internal y position (from 0 to 7)
	 * @param dimensions dimensions to provide a boundary check to x and y
	 * @return algebraic representation
	 */
	public static String getAlgebraicPosition(int x, int y, CheckerboardDimensions dimensions) {
		// Builds the column letter counting from 'A' and a one-based row number, so (2,0) becomes
		// "C1". The dimensions argument is not consulted.
		return new StringBuilder(String.valueOf((new Character((char)(x + 65))).toString())).append(y + 1).toString();
	}
	
	/**
	 * Translate an algebraic statement into an x position.
	 * @param position the algebraic position
	 * @param dimensions dimensions to provide a boundary check to position
	 * @return x position (0 - w)
	 */
	public static byte getXPosition(String position, CheckerboardDimensions dimensions) {
		// For example, "c3" gives 2. Invalid notation gives -1.
		return Position.checkNotation(position, dimensions) ? (byte)(position.toUpperCase().charAt(0) - 65) : (byte)(-1);
	}
	
	/**
	 * Translate an algebraic statement into a y position.
	 * @param pos the algebraic position
	 * @param dimensions dimensions to provide a boundary check to pos
	 * @return y position (0 - h)
	 */
	public static byte getYPosition(String pos, CheckerboardDimensions dimensions) {
		// For example, "c3" gives 2. Invalid notation gives -1.
		return Position.checkNotation(pos, dimensions) ? (byte)(Byte.valueOf(pos.toUpperCase().substring(1)).byteValue() - 1) : (byte)(-1);
	}
	
	/**
	 * Simple test for algebraic position input.
	 * Returns true if the note is a valid input, returns false otherwise.
	 * @param note the note to test (ex. A1)
	 * @return boolean of validity
	 */
	public static boolean checkNotation(String note, CheckerboardDimensions dimensions) {
		boolean result = true;
		byte[] coords = new byte[2];
		String upper = note.toUpperCase();
		try {
			// The first character minus 'A' gives the column, and the rest is parsed as a
			// one-based row, so "B10" gives (1,9). A non-numeric or empty remainder returns false,
			// and so does an empty note.
			coords[0] = (byte)(upper.charAt(0) - 65);
			coords[1] = (byte)(Byte.valueOf(upper.substring(1)).byteValue() - 1);
		} catch(NumberFormatException n) { 
			return false; 
		} catch(StringIndexOutOfBoundsException s) {
			return false;
		}
		if(coords[0] < 0 || coords[1] < 0 || coords[0] >= dimensions.getWidth() || coords[1] >= dimensions.getHeight()) { result = false; }
		return result;
	}
	
	/**
	 * Returns the color of the square as a boolean value.
	 * @return true if black, false if white
	 */
	public boolean getSquareColor() {
		// Returns true when x and y have the same parity, as at (0,0) or (1,1). For example, (0,1)
		// gives false.
		boolean result = true;
		boolean xEven = (this.x % 2 == 0) ? true : false;
		boolean yEven = (this.y % 2 == 0) ? true : false;
		if((xEven && !yEven) || (!xEven && yEven)) { result = false; }
		return result;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		Object obj = null;
		// The copy keeps the same dimensions. A bounds failure is turned into
		// CloneNotSupportedException.
		try { obj = new Position(this); }
		catch (InvalidBoundsException e) {
			e.printStackTrace();
			throw new CloneNotSupportedException();
		}
		return obj;
	}
}
