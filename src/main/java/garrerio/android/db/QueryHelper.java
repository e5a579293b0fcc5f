package garrerio.android.db;

import android.database.DatabaseUtils;

import java.util.Collection;

/**
 * Builds selections for the providers' callers.
 */
public final class QueryHelper {

	private QueryHelper() {
	}

	/**
	 * "column IN (v1,v2)" for a non-empty collection: values are quoted as SQL strings when quote
	 * is set, and written as they are otherwise (ids).
	 */
	public static String createWhereClause(boolean quote, String column, Collection<?> values) {
		StringBuilder b = new StringBuilder(column).append(" IN (");
		for (Object v : values) {
			// sqlEscapeString wraps the value in single quotes and doubles any inside, so O'Neil
			// becomes 'O''Neil'.
			b.append(quote ? DatabaseUtils.sqlEscapeString(String.valueOf(v)) : v).append(',');
		}
		// Turns the trailing comma into the closing bracket: ids 3 and 5 give "col IN (3,5)". An
		// empty collection would replace the opening bracket instead.
		b.setCharAt(b.length() - 1, ')');
		return b.toString();
	}
}
