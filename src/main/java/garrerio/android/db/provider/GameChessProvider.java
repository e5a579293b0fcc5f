package garrerio.android.db.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import garrerio.android.AzureApplication;
import garrerio.android.db.table.GameChessTable;
import garrerio.android.prefs.PreferencesLogin;

/**
 * Content provider over the "gamechess" table: current games (no result yet), those that wait on
 * the user, past games, their counts and single games by id. Every cursor watches the root URI
 * and every write notifies it, so all the lists and counts refresh together.
 */
public class GameChessProvider extends Provider {

	/**
	 * Codes must stay distinct. Query returns null and getType throws for any URI that has no code
	 * here.
	 */
	private static final int CODE_GAMECHESS = 1;
	private static final int CODE_GAMECHESS_VAR = 2;
	private static final int CODE_CURRENT = 3;
	private static final int CODE_CURRENT_COUNT = 4;
	private static final int CODE_CURRENT_DELETE = 5;
	private static final int CODE_ACTION = 6;
	private static final int CODE_ACTION_COUNT = 7;
	private static final int CODE_PAST = 8;
	private static final int CODE_PAST_DELETE = 9;

	private static final String AUTHORITY = AzureApplication.getStaticPackage() + ".provider.gamechess";
	private static final String BASE_URI = "content://" + AUTHORITY + "/";
	private static final String PATH_GAMECHESS = "gamechess";
	private static final String PATH_CURRENT = "gamechess/current";
	private static final String PATH_CURRENT_COUNT = "gamechess/current/count";
	private static final String PATH_CURRENT_DELETE = "gamechess/current/delete";
	private static final String PATH_ACTION = "gamechess/action";
	private static final String PATH_ACTION_COUNT = "gamechess/action/count";
	private static final String PATH_PAST = "gamechess/past";
	private static final String PATH_PAST_DELETE = "gamechess/past/delete";
	/**
	 * Any segment, so that an id that is not a number (".../gamechess/null") finds no row instead
	 * of no cursor; added after the named paths, which the matcher tries first.
	 */
	private static final String PATH_GAMECHESS_VAR = "gamechess/*";

	public static final Uri URI_GAMECHESS = Uri.parse(BASE_URI + PATH_GAMECHESS);
	public static final Uri URI_GAMECHESS_CURRENT = Uri.parse(BASE_URI + PATH_CURRENT);
	public static final Uri URI_GAMECHESS_CURRENT_COUNT = Uri.parse(BASE_URI + PATH_CURRENT_COUNT);
	public static final Uri URI_GAMECHESS_CURRENT_DELETE = Uri.parse(BASE_URI + PATH_CURRENT_DELETE);
	public static final Uri URI_GAMECHESS_ACTION = Uri.parse(BASE_URI + PATH_ACTION);
	public static final Uri URI_GAMECHESS_ACTION_COUNT = Uri.parse(BASE_URI + PATH_ACTION_COUNT);
	public static final Uri URI_GAMECHESS_PAST = Uri.parse(BASE_URI + PATH_PAST);
	public static final Uri URI_GAMECHESS_PAST_DELETE = Uri.parse(BASE_URI + PATH_PAST_DELETE);

	/**
	 * A game is past as soon as any result is set, so every row is either current or past, never
	 * both.
	 */
	private static final String CURRENT = "result IS NULL";
	private static final String PAST = "result IS NOT NULL";
	/**
	 * Current games where both players are in and the user's colour is to move (nextMove 1 is
	 * black), or to which the user is invited and not yet in.
	 */
	private static final String ACTION = CURRENT + " AND ((playerWhiteId=? AND playerBlackId IS NOT NULL AND nextMove=0)"
			+ " OR (playerBlackId=? AND playerWhiteId IS NOT NULL AND nextMove=1)"
			+ " OR (invited=? AND (playerWhiteId IS NULL OR playerBlackId IS NULL)))";

	public GameChessProvider() {

		uriMatcher.addURI(AUTHORITY, PATH_GAMECHESS, CODE_GAMECHESS);
		uriMatcher.addURI(AUTHORITY, PATH_CURRENT, CODE_CURRENT);
		uriMatcher.addURI(AUTHORITY, PATH_CURRENT_COUNT, CODE_CURRENT_COUNT);
		uriMatcher.addURI(AUTHORITY, PATH_CURRENT_DELETE, CODE_CURRENT_DELETE);
		uriMatcher.addURI(AUTHORITY, PATH_ACTION, CODE_ACTION);
		uriMatcher.addURI(AUTHORITY, PATH_ACTION_COUNT, CODE_ACTION_COUNT);
		uriMatcher.addURI(AUTHORITY, PATH_PAST, CODE_PAST);
		uriMatcher.addURI(AUTHORITY, PATH_PAST_DELETE, CODE_PAST_DELETE);
		uriMatcher.addURI(AUTHORITY, PATH_GAMECHESS_VAR, CODE_GAMECHESS_VAR);
	}

	@Override
	protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, SQLiteDatabase db) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(GameChessTable.TABLE_NAME);
		String[] columns = null;
		String[] args = null;
		String order = null;

		switch (uriMatcher.match(uri)) {

		case CODE_GAMECHESS_VAR:
			qb.appendWhere("_id=?");
			args = new String[] { uri.getLastPathSegment() };
			break;

		// Falls through on purpose: the count takes the current filter, with COUNT(*) as its only
		// column.
		case CODE_CURRENT_COUNT:
			columns = new String[] { "COUNT(*)" };
		case CODE_CURRENT:
			qb.appendWhere(CURRENT);
			order = "lastMove DESC";
			break;

		// Falls through on purpose, like the current count.
		case CODE_ACTION_COUNT:
			columns = new String[] { "COUNT(*)" };
		case CODE_ACTION:
			String me = PreferencesLogin.getUsername();
			// with no player logged in (a logout clears him before the wipe) no game waits on him
			qb.appendWhere(me == null ? "0" : ACTION);
			// One argument for each of the three "?" in ACTION, in its order: white, black,
			// invited. With no user, "0" has no placeholders, so there are no args.
			args = me == null ? null : new String[] { me, me, me };
			order = "lastMove DESC";
			break;

		case CODE_PAST:
			qb.appendWhere(PAST);
			order = "completed DESC";
			break;

		default:
			return null;
		}
		// Sort order is dropped for counts: COUNT(*) yields one row.
		Cursor cursor = qb.query(db, columns, null, args, null, null, columns == null ? order : null);
		cursor.setNotificationUri(getContext().getContentResolver(), URI_GAMECHESS);
		return cursor;
	}

	@Override
	protected long insert(Uri uri, ContentValues contentValues, SQLiteDatabase db) {

		// The same game id overwrites its row, so a game fetched again is not duplicated.
		long id = db.replace(GameChessTable.TABLE_NAME, null, contentValues);
		notifyChange();
		return id;
	}

	/**
	 * Replaces every game in one transaction: the same game comes back on every sync.
	 */
	@Override
	protected int bulkInsert(Uri uri, ContentValues[] contentValues, SQLiteDatabase db) {

		// replaceOrThrow throws on the first bad row. That skips setTransactionSuccessful, so
		// endTransaction rolls back every row. Nothing is notified, and no count is returned.
		int count = 0;
		db.beginTransaction();
		try {
			for (ContentValues value : contentValues) {
				db.replaceOrThrow(GameChessTable.TABLE_NAME, null, value);
				count++;
			}
			db.setTransactionSuccessful();
		}
		finally {
			db.endTransaction();
		}
		// One notification for the whole batch, not one per row.
		notifyChange();
		return count;
	}

	@Override
	protected int update(Uri uri, ContentValues contentValue, String where, String[] selectionArgs, SQLiteDatabase db) {

		int count = db.update(GameChessTable.TABLE_NAME, contentValue, where, selectionArgs);
		notifyChange();
		return count;
	}

	/**
	 * The current and past delete URIs clear those games; any other URI deletes by the caller's
	 * selection.
	 */
	@Override
	protected int delete(Uri uri, String where, String[] selectionArgs, SQLiteDatabase db) {

		// The delete URIs override the caller's where and args. A null where on any other URI
		// deletes every game.
		switch (uriMatcher.match(uri)) {

		case CODE_CURRENT_DELETE:
			where = CURRENT;
			selectionArgs = null;
			break;

		case CODE_PAST_DELETE:
			where = PAST;
			selectionArgs = null;
			break;
		}
		int count = db.delete(GameChessTable.TABLE_NAME, where, selectionArgs);
		notifyChange();
		return count;
	}

	private void notifyChange() {

		getContext().getContentResolver().notifyChange(URI_GAMECHESS, null);
	}

	@Override
	public String getType(Uri uri) {

		// Count and delete URIs have no type and throw like unknown URIs.
		switch (uriMatcher.match(uri)) {

		case CODE_GAMECHESS_VAR:
			return "vnd.android.cursor.item/garrerio.gamechess";

		case CODE_GAMECHESS:
		case CODE_CURRENT:
		case CODE_ACTION:
		case CODE_PAST:
			return "vnd.android.cursor.dir/garrerio.gamechess";

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	protected Uri getBaseURI() {

		return URI_GAMECHESS;
	}
}
