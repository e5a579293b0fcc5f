package garrerio.checkerboard;

/**
 * Basic class to store information regarding the dimensions of a checkerboard.
 */
public class CheckerboardDimensions {
	/**
	 * Default 8x8 checkerboard.
	 */
	public static final CheckerboardDimensions DEFAULT_8x8 = new CheckerboardDimensions((byte)8, (byte)8);
	
	/**
	 * Default 10x10 checkerboard.
	 */
	public static final CheckerboardDimensions DEFAULT_10x10 = new CheckerboardDimensions((byte)10, (byte)10);
	
	/**
	 * Both sides are stored as bytes, so each side is limited to 127. Positions and the board
	 * loops also use byte coordinates.
	 */
	private byte width;
	public byte getWidth() { return width; }
	private byte height;
	public byte getHeight() { return height; }
	
	public CheckerboardDimensions(byte width, byte height) {
		this.width = width;
		this.height = height;
	}
}
