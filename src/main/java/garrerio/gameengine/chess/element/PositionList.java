package garrerio.gameengine.chess.element;

import garrerio.checkerboard.Position;
import garrerio.checkerboard.exception.InvalidBoundsException;

import java.util.ArrayList;
import java.util.List;

/**
 * List of positions that stores copies on single add, so later changes to the source positions do
 * not leak in.
 */
public class PositionList {
	private List<Position> list;
	
	public PositionList() {
		list = new ArrayList<Position>();
	}
	
	public void add(Position pos) {
		try {
			list.add(new Position(pos));
		} catch (InvalidBoundsException e) {
			
		}
	}
	/**
	 * Shares the other list's stored copies instead of copying again, and does not skip
	 * duplicates.
	 */
	public void add(PositionList addedList) {
		
		for(int i = 0; i < addedList.length(); i++) {
			Position tempPosition = addedList.get(i);
			
			// Because both lists are loaded with clones on add, we can just add tempPosition.
			list.add(tempPosition);
			
		}
	}
	
	public void remove(Position pos) {
		int i = find(pos);
		
		if(i > -1) {
			list.remove(i);
		}
	}
	
	public boolean exists(Position pos) {
		return find(pos) > -1;
	}
	
	/**
	 * Linear search using Position.equals; returns the first match or -1.
	 */
	private int find(Position pos) {
		int index = -1;
		
		for(int i = 0; i < list.size(); i++) {
			if(list.get(i).equals(pos)) {
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	public Position get(int i) {
		// Returns null if there is an out of bounds
		return i > -1 && i < list.size() ? list.get(i) : null;
	}
	/**
	 * The result is the stored element itself, so changes to it, such as setting a special
	 * instance, persist in the list.
	 */
	public Position get(Position p) {
		// Returns null if the position is not in the list
		int index = find(p);
		return index > -1 ? get(index) : null;
	}
	
	public int length() {
		return list.size();
	}
}
