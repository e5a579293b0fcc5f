/*
 * Abstract base for errors about board squares: the message key goes to GarrerioException, and the
 * positions are kept exactly as passed.
 */
package garrerio.checkerboard.exception;

import garrerio.checkerboard.Position;
import garrerio.exception.GarrerioException;

public abstract class PositionException extends GarrerioException {

	private static final long serialVersionUID = -7683512754272598421L;
	
	private Position[] positions;
	
	public Position[] getPositions() {
		return positions;
	}
	
	public PositionException(String key, Position...positions) {
		super(key);
		this.positions = positions;
	}

}
