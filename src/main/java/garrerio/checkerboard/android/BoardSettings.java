package garrerio.checkerboard.android;

import android.graphics.Point;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Class with common board settings/dimensions. Specify and edit post-construction.
 */
public class BoardSettings {
	/**
	 * Number of squares on each side of the board.
	 * Default: 8 
	 */
	public int numSquares = 8;
	
	/**
	 * White square stroke width as a ratio of analytical square width.
	 * Default: 0.075
	 */
	public float strokeRatio = 0.075f;
	
	/**
	 * Board width as defined by calculateDimensions.
	 * Default: 0
	 */
	public int width = 0;
	
	/**
	 * Board height as defined by calculateDimensions.
	 * Default: 0
	 */
	public int height = 0;
	
	/**
	 * Minimum dimension of the board.
	 * Default: 0
	 */
	public int boardWidth = 0;
	
	/**
	 * Analytical width for each square.
	 * Default: 0
	 */
	public int squareWidth = 0;
	
	/**
	 * Analytical stroke width for white squares in the board.
	 * Default: 0
	 */
	public int strokeWidth = 0;
	
	/**
	 * True if the black squares are on the bottom of the board.
	 * Default: false
	 */
	public boolean blackOnBottom = false;
	
	//Listener for tap events on the board.
	public CheckerboardEventListener eventListener;
	
	//Map of all selected positions and the types used for selection
	private Map<BoardPosition, SelectType> selected = new HashMap<BoardPosition, SelectType>();
	
	//Map of all permanently selected positions and the types used for selection (ie, not cleared when selectable squares change)
	private Map<BoardPosition, SelectType> selectedPermanent = new HashMap<BoardPosition, SelectType>();
	
	//Map of all highlighted squares and the highlight types used
	private Map<BoardPosition, HighlightType> highlighted = new HashMap<BoardPosition, HighlightType>();
	
	//True once calculateDimensions has computed the sizes
	public boolean dimensionsCalculated = false;
	
	/**
	 * Calculate board dimensions based on the size of the ViewGroup
	 * @param view view holding the checkerboard
	 */
	public void calculateDimensions(View view) {
		// Recalculates only when the view size changes, so repeated layout passes at the same size
		// do no work.
		if(width != view.getWidth() || height != view.getHeight()) {
			//Calculate sizes
			width = view.getWidth();
			height = view.getHeight();
			
			//Create flat board of pixels, minus the pixels left over after making square tiles
			//Also calculate line size
			boardWidth = width;
			// The board is square and sized to the smaller side of the view.
			if(height < width) 
				boardWidth = height;
			// The side is trimmed to a multiple of numSquares. For example, a side of 803 with 8
			// squares becomes 800, giving squareWidth 100 and strokeWidth round(7.5) = 8.
			int pixelsleft = boardWidth % this.numSquares;
			if(pixelsleft > 0) 
				boardWidth -= pixelsleft;
			//Calculate square width
			squareWidth = boardWidth / this.numSquares;
			
			//Stroke width
			strokeWidth = Math.round(squareWidth * strokeRatio);
			
			dimensionsCalculated = true;
		}
	}
	
	/**
	 * Get the live type of a selected square based on real postion.
	 * @param realX
	 * @param realY
	 * @return the select type, as defined in SelectType
	 */
	public SelectType getSelectedFromRealXY(int realX, int realY) {
		// Keys are stored by board coordinates, so a linear scan compares real coordinates
		// instead. The first match is returned, or null when there is none.
		for(BoardPosition pos : selected.keySet())
			if(pos.getRealX() == realX && pos.getRealY() == realY)
				return selected.get(pos);
		return null;
	}
	
	/**
	 * Get the permanent type of a selected square based on real postion.
	 * @param realX
	 * @param realY
	 * @return the select type, as defined in SelectType
	 */
	public SelectType getSelectedPermanentFromRealXY(int realX, int realY) {
		// Linear scan by real coordinates. Returns null when no square matches.
		for(BoardPosition pos : selectedPermanent.keySet())
			if(pos.getRealX() == realX && pos.getRealY() == realY)
				return selectedPermanent.get(pos);
		return null;
	}
	
	/**
	 * Number of temporarily selected squares.
	 * @return integer
	 */
	public int numSelected() { return selected.size(); }
	
	/**
	 * Number of permanently selected squares.
	 * @return integer
	 */
	public int numSelectedPermanent() { return selectedPermanent.size(); }
	
	/**
	 * Add a temporarily selected square at the given board position, highlighted based on type.
	 * @param boardX
	 * @param boardY
	 * @param type type of selection, as defined in SelectType
	 */
	public void addSelected(int boardX, int boardY, SelectType type) {
		// Keys compare equal by board point, so adding the same square again replaces its type.
		// Clearable types go to the temporary map and all others go to the permanent one.
		BoardPosition pos = new BoardPosition(new Point(boardX, boardY), this);
		
		//Add position to permanent list if is permanent type, otherwise add to temp selected list
		if(type.isClearable())
			selected.put(pos, type);
		else
			selectedPermanent.put(pos, type);
	}
	
	/**
	 * Remove the temporarily selected square at a given board position.
	 * @param boardX
	 * @param boardY
	 */
	public void removeSelected(int boardX, int boardY) {
		// The loop breaks right after remove, so iteration never continues over the modified key
		// set, which would throw ConcurrentModificationException.
		for(BoardPosition pos : selected.keySet()) {
			if(pos.getBoardX() == boardX && pos.getBoardY() == boardY) {
				selected.remove(pos);
				break;
			}
		}
	}
	
	/**
	 * Remove a permanently selected square at a given board position.
	 * @param boardX
	 * @param boardY
	 */
	public void removeSelectedPermanent(int boardX, int boardY) {
		// The loop breaks right after remove for the same reason as in removeSelected.
		for(BoardPosition pos : selectedPermanent.keySet()) {
			if(pos.getBoardX() == boardX && pos.getBoardY() == boardY) {
				selectedPermanent.remove(pos);
				break;
			}
		}
	}
	
	/**
	 * Clear all temporarily selected squares.
	 */
	public void clearSelected() {
		selected.clear();
	}	
	
	/**
	 * Clear all permanently selected squares.
	 */
	public void clearSelectedPermanent() {
		selectedPermanent.clear();
	}
	
	/**
	 * Get the type of a temporarily highlighted square in realX,realY.
	 * @param realX
	 * @param realY
	 * @return the highlight type, as defined in HighlightType
	 */
	public HighlightType getHighlightedFromRealXY(int realX, int realY) {
		// Linear scan by real coordinates. Returns null when no square is highlighted there.
		for(BoardPosition pos : highlighted.keySet())
			if(pos.getRealX() == realX && pos.getRealY() == realY)
				return highlighted.get(pos);
		return null;
	}
	
	/**
	 * Number of temporarily highlighted squares.
	 */
	public int numHighlighted() { return highlighted.size(); }
	
	/**
	 * Add a temporarily highlighted square at the given board position, highlighted based on type.
	 * @param boardX
	 * @param boardY
	 * @param type highlight type, as defined in HighlightType
	 */
	public void addHighlighted(int boardX, int boardY, HighlightType type) {
		BoardPosition pos = new BoardPosition(new Point(boardX, boardY), this);
		highlighted.put(pos, type);
	}
	
	/**
	 * Remove the highlighted square at a given board position.
	 * @param boardX
	 * @param boardY
	 */
	public void removeHighlighted(int boardX, int boardY) {
		// The loop breaks right after remove so iteration never continues over the modified key
		// set.
		for(BoardPosition pos : highlighted.keySet()) {
			if(pos.getBoardX() == boardX && pos.getBoardY() == boardY) {
				highlighted.remove(pos);
				break;
			}
		}
	}
	
	/**
	 * Clear all temp highlighting.
	 */
	public void clearHighlighted() {
		highlighted.clear();
	}
}
