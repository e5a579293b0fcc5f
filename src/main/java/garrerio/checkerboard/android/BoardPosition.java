package garrerio.checkerboard.android;

import android.graphics.Point;

/**
 * Board position class, to use with BoardSettings.
 */
public class BoardPosition {
	private BoardSettings settings = null;
	
	//Point relative to the board
	private Point position;
	public Point getPosition() { return position; }
	
	/**
	 * Create a new BoardPosition from raw X and Y coordinates.
	 * @param rawX raw x position
	 * @param rawY raw y position
	 * @param settings bound settings object
	 */
	public BoardPosition(float rawX, float rawY, BoardSettings settings) {
		this.settings = settings;
		
		//Obtain x and y indexes by getting modulos of x and y dividing by squareWidth.
		float modX = rawX % this.settings.squareWidth;
		float modY = rawY % this.settings.squareWidth;
		
		//Subtract the modulus, round, and divide by squareWidth to get the x and y indexes
		int realX = Math.round((rawX - modX)) / this.settings.squareWidth;
		int realY = Math.round((rawY - modY)) / this.settings.squareWidth;
		
		this.position = new Point();
		// One axis is mirrored, chosen by orientation. With 8 squares, index 2 becomes (2-7)*-1 =
		// 5. x is mirrored when blackOnBottom is true, and y is mirrored otherwise.
		this.position.x = (settings.blackOnBottom) ? ((realX - (settings.numSquares - 1)) * -1) : realX;
		this.position.y = (settings.blackOnBottom) ? realY : ((realY - (settings.numSquares - 1)) * -1);
	}
	
	/**
	 * Create a new BoardPosition from an existing Point.
	 * @param p existing point
	 * @param settings bound settings object
	 */
	public BoardPosition(Point p, BoardSettings settings) {
		this.settings = settings;
		this.position = p;
	}
	
	/**
	 * Gets the real x position, based on blackOnBottom orientation
	 * @return integer x
	 */
	public Integer getRealX() {
		// Reverses the mirroring done in the raw-coordinate constructor.
		return (settings.blackOnBottom) ? ((position.x / -1) + (settings.numSquares - 1)) : position.x;
	}
	
	/**
	 * Gets the real y position, based on blackOnBottom orientation
	 * @return integer y
	 */
	public Integer getRealY() {
		return (settings.blackOnBottom) ? (position.y) : ((position.y / -1) + (settings.numSquares - 1));
	}
	
	/**
	 * Gets the uncorrected board X
	 * @return integer board x
	 */
	public Integer getBoardX() {
		return position.x;
	}
	
	/**
	 * Gets the uncorrected board Y
	 * @return integer board y
	 */
	public Integer getBoardY() {
		return position.y;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if(this == obj) {
			result = true;
		} else if(obj == null) {
			result = false;
		} else if(getClass() != obj.getClass()) {
			result = false;
		} else {
			BoardPosition other = (BoardPosition)obj;
			if(position == null) {
				result = (other.position != null) ? false : true;
			} else {
				result = (!position.equals(other.position)) ? false : true;
			}
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		// Built only from the point, matching equals.
		return (position == null ? 0 : position.hashCode()) + 31;
	}
}
