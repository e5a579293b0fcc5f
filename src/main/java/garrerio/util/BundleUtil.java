/*
 * Looks up a localized text in a resource bundle and fills numbered placeholders such as {0} and
 * {1} with the given values, in index order.
 */
package garrerio.util;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

public final class BundleUtil {

	public static String getMessage(String bundle, Locale loc, String key,
			Object... params) {
		String in = ResourceBundle.getBundle(bundle, loc).getString(key);
		return replaceParameters(in, params);
	}

	public static String replaceParameters(String s, Object... params) {
		String r = s;
		if (s == null) {
			r = null;
		} else {
			StringBuilder b = new StringBuilder();
			b.append("\\{\\}");
			for (int i = 0; i < params.length; i++) {
				// Inserting the index after the escaped brace makes the pattern match a literal
				// placeholder, e.g. {0} for i = 0, and deleteCharAt restores the bare pattern
				// before the next pass.
				b.insert(2, i);
				// quoteReplacement stops $ and \ in the value from being read as group references.
				r = r.replaceAll(b.toString(), Matcher.quoteReplacement(params[i].toString()));
				b.deleteCharAt(2);
			}
		}
		return r;
	}

	private BundleUtil() {
	}
}
