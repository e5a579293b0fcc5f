package garrerio.android.db.table;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseViews {

	/**
	 * Names listed here are dropped on upgrade and must be rebuilt by onCreate.
	 */
	private static final String[] ALL_VIEWS = {};

	/**
	 * Creates all the views defined
	 * 
	 * @param db The database to use
	 */
	public static void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Upgrades all views
	 * 
	 * @param db The database to use
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		for (String s : ALL_VIEWS) {

			db.execSQL("DROP VIEW IF EXISTS " + s);
		}

		onCreate(db);
	}
}
