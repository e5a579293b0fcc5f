/*
 * Error for a square off the board, and with a null key and a null bundle its localised message is
 * null.
 */
package garrerio.checkerboard.exception;

import garrerio.exception.GarrerioException;

public class InvalidBoundsException extends GarrerioException {

	private static final long serialVersionUID = 109283012393L;
	
	public InvalidBoundsException() {
		super(null);
	}
	
	@Override
	public String getBundle() {
		return null;
	}

}
