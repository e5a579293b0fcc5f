package garrerio.android.component;

/**
 * A flag that anonymous listeners can share and change.
 */
public class BooleanWrapper {
	/**
	 * A field, because locals captured by anonymous classes must be final.
	 */
	public boolean value;
}
