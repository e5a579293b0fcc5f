package garrerio.android;

import android.util.Log;

/**
 * Centralizes logging. Each message is prefixed with the name of the calling
 * method and lists the given arguments in parentheses.
 */
public final class L {

	/**
	 * Tags used in Logcat.
	 */
	public static final String TAG_NOTE = "Notification";
	public static final String TAG_OTHER = "Other";
	public static final String TAG_BILLING = "Billing";

	private static final char OPEN_PAREN = '(';
	private static final char CLOSE_PAREN = ')';
	private static final String SEPARATOR = ", ";

	/**
	 * category becomes the Logcat tag, e.g. TAG_NOTE.
	 */
	public static void v(String category, Object... args) {
		Log.v(category, method(args).toString());
	}

	public static void d(String category, Object... args) {
		Log.d(category, method(args).toString());
	}

	public static void i(String category, Object... args) {
		Log.i(category, method(args).toString());
	}

	public static void w(String category, Object... args) {
		Log.w(category, method(args).toString());
	}

	public static void e(String category, Object... args) {
		Log.e(category, method(args).toString());
	}

	/**
	 * Builds "caller(arg1, arg2)" from the calling method's name and the arguments.
	 */
	private static StringBuilder method(Object... args) {
		final StringBuilder b = new StringBuilder();

		// stack frame of the method that called one of the logging methods
		final int index = 4;

		b.append(Thread.currentThread().getStackTrace()[index].getMethodName())
				.append(OPEN_PAREN);

		for (int i = 0; i < args.length; ++i) {
			// A null argument is appended as "null", so (1, null) gives "name(1, null)".
			b.append(args[i] == null ? args[i] : args[i].toString());
			// Don't add a comma/space when this is the last argument
			if (i < args.length - 1) {
				b.append(SEPARATOR);
			}
		}

		b.append(CLOSE_PAREN);
		return b;
	}
}
