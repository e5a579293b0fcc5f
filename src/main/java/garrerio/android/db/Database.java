package garrerio.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import garrerio.android.db.table.ChatStatusTable;
import garrerio.android.db.table.CountryTable;
import garrerio.android.db.table.DatabaseViews;
import garrerio.android.db.table.GameChessTable;
import garrerio.android.db.table.LanguageTable;
import garrerio.android.db.table.LeaderboardTable;
import garrerio.android.db.table.NotificationTable;
import garrerio.android.db.table.PlayerTable;
import garrerio.android.db.table.Table;

/**
 * The app's one SQLite database, shared by all the content providers.
 */
public class Database extends SQLiteOpenHelper {

	private static final String NAME = "garrerio.db";
	/**
	 * Raising this runs onUpgrade on every table and the views when the database next opens.
	 */
	private static final int VERSION = 1;

	/** Tables of the logged-in user, emptied on logout; country and language stay. */
	private static final String[] USER_TABLES = { GameChessTable.TABLE_NAME, PlayerTable.TABLE_NAME,
			LeaderboardTable.TABLE_NAME, NotificationTable.TABLE_NAME, ChatStatusTable.TABLE_NAME };

	private static Database instance;

	private final Context context;

	private Database(Context context, CursorFactory factory) {
		super(context, NAME, factory, VERSION);
		this.context = context;
	}

	/**
	 * One helper per application context (a host that starts the application again gets a new one).
	 */
	public static synchronized Database getInstance(Context c, CursorFactory factory) {
		Context app = c.getApplicationContext();
		// A new helper only for a different application context; otherwise the existing one is
		// returned and the factory argument is not used.
		if (instance == null || instance.context != app) {
			instance = new Database(app, factory);
		}
		return instance;
	}

	/**
	 * Fresh instances each time: a Table builds its statement only once. Player comes before the
	 * leaderboard, whose inherited index statement names the player table.
	 */
	private Table[] getTables() {
		return new Table[] { new CountryTable(context), new LanguageTable(context), new PlayerTable(context),
				new LeaderboardTable(context), new GameChessTable(context), new NotificationTable(context),
				new ChatStatusTable(context) };
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Table t : getTables()) {
			t.onCreate(db);
		}
		// Views come after the tables they select from.
		DatabaseViews.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Table t : getTables()) {
			t.onUpgrade(db, oldVersion, newVersion);
		}
		// Also after the tables, so views see the upgraded tables.
		DatabaseViews.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * Empties the user's tables on logout.
	 */
	public static void wipeData(Context c) {
		// Opening may first run onCreate or onUpgrade.
		SQLiteDatabase db = getInstance(c, null).getWritableDatabase();
		for (String table : USER_TABLES) {
			// A null where clause deletes every row; the tables themselves remain.
			db.delete(table, null, null);
		}
	}
}
