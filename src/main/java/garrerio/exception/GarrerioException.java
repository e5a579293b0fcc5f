package garrerio.exception;

import garrerio.util.BundleUtil;

import java.util.Locale;

/**
 * Exception parent class for all items. This class allows us to load the message when we need to
 * instead of at the point the error was generated.
 */
public abstract class GarrerioException extends Exception {

	private static final long serialVersionUID = 6791632133486436570L;
	
	private Object[] params;
	public Object[] getParams() { return params; }
	
	/**
	 * The message passed up is a bundle key; params are formatted into it only when
	 * getMessage(Locale) is called.
	 */
	public GarrerioException(String key, Object...params) {
		super(key);
		this.params = params;
	}
	
	public String getMessage(Locale loc) {
		// A null key gives null, with no bundle lookup.
		return getMessage() != null  ? 
				BundleUtil.getMessage(getBundle(), loc,getMessage(),params) : null;
	}
	
	public abstract String getBundle();

}
