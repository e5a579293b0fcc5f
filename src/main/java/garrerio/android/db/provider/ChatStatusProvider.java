/*
 * Answers three URIs over the chat status table: all rows, one row by numeric _id, and the row
 * count. Queries ignore the caller's projection, selection and sort order and build their own with
 * SQLiteQueryBuilder. Update and delete use the caller's selection as is, whatever URI they are
 * given. A null from query or 0 from bulkInsert means no result, and writes notify even when they
 * change no row.
 */
package garrerio.android.db.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import garrerio.android.AzureApplication;
import garrerio.android.db.table.ChatStatusTable;

/**
 * Content provider over the "chatStatus" table, one row per game with an unread chat. Every cursor
 * watches the root URI and every write notifies it.
 */
public class ChatStatusProvider extends Provider {

	/**
	 * Match codes registered in the constructor; a URI that matches none of the paths falls to the
	 * default branches.
	 */
	private static final int CODE_CHATSTATUS = 1;
	private static final int CODE_CHATSTATUS_VAR = 2;
	private static final int CODE_CHATSTATUS_COUNT = 3;

	private static final String AUTHORITY = AzureApplication.getStaticPackage() + ".provider.chatstatus";
	private static final String BASE_URI = "content://" + AUTHORITY + "/";
	private static final String PATH_CHATSTATUS = "chatstatus";
	/**
	 * The # wildcard takes only digits, so ".../chatstatus/42" is a single row while
	 * ".../chatstatus/count" matches the count path instead.
	 */
	private static final String PATH_CHATSTATUS_VAR = "chatstatus/#";
	private static final String PATH_CHATSTATUS_COUNT = "chatstatus/count";

	public static final Uri URI_CHATSTATUS = Uri.parse(BASE_URI + PATH_CHATSTATUS);
	public static final Uri URI_CHATSTATUS_COUNT = Uri.parse(BASE_URI + PATH_CHATSTATUS_COUNT);

	public ChatStatusProvider() {

		uriMatcher.addURI(AUTHORITY, PATH_CHATSTATUS, CODE_CHATSTATUS);
		uriMatcher.addURI(AUTHORITY, PATH_CHATSTATUS_VAR, CODE_CHATSTATUS_VAR);
		uriMatcher.addURI(AUTHORITY, PATH_CHATSTATUS_COUNT, CODE_CHATSTATUS_COUNT);
	}

	@Override
	protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, SQLiteDatabase db) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(ChatStatusTable.TABLE_NAME);
		String[] columns = null;
		String[] args = null;

		switch (uriMatcher.match(uri)) {

		case CODE_CHATSTATUS:
			break;

		case CODE_CHATSTATUS_VAR:
			// The id is bound as an argument, never spliced into the SQL.
			qb.appendWhere("_id=?");
			args = new String[] { uri.getLastPathSegment() };
			break;

		case CODE_CHATSTATUS_COUNT:
			// The count cursor has one row with one column holding the number of rows.
			columns = new String[] { "COUNT(*)" };
			break;

		default:
			return null;
		}
		Cursor cursor = qb.query(db, columns, null, args, null, null, null);
		// A count cursor registered here therefore refreshes after an insert, even though only the
		// root URI is notified.
		cursor.setNotificationUri(getContext().getContentResolver(), URI_CHATSTATUS);
		return cursor;
	}

	/**
	 * A game that already has a row gets it replaced.
	 */
	@Override
	protected long insert(Uri uri, ContentValues contentValues, SQLiteDatabase db) {

		// replace returns the new row id, or -1 when SQLite reports an error; observers are
		// notified either way.
		long id = db.replace(ChatStatusTable.TABLE_NAME, null, contentValues);
		notifyChange();
		return id;
	}

	@Override
	protected int bulkInsert(Uri uri, ContentValues[] contentValues, SQLiteDatabase db) {

		// Not used: statuses are set one game at a time.
		return 0;
	}

	@Override
	protected int update(Uri uri, ContentValues contentValue, String where, String[] selectionArgs, SQLiteDatabase db) {

		int count = db.update(ChatStatusTable.TABLE_NAME, contentValue, where, selectionArgs);
		notifyChange();
		return count;
	}

	@Override
	protected int delete(Uri uri, String where, String[] selectionArgs, SQLiteDatabase db) {

		// A null where deletes every row.
		int count = db.delete(ChatStatusTable.TABLE_NAME, where, selectionArgs);
		notifyChange();
		return count;
	}

	private void notifyChange() {

		getContext().getContentResolver().notifyChange(URI_CHATSTATUS, null);
	}

	/**
	 * The count URI has no entry here, so getType throws for it although query serves it.
	 */
	@Override
	public String getType(Uri uri) {

		switch (uriMatcher.match(uri)) {

		case CODE_CHATSTATUS:
			return "vnd.android.cursor.dir/garrerio.chatstatus";

		case CODE_CHATSTATUS_VAR:
			return "vnd.android.cursor.item/garrerio.chatstatus";

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	protected Uri getBaseURI() {

		return URI_CHATSTATUS;
	}
}
