/*
 * Serves the country and language tables for reading only: each write method returns 0 without
 * touching the database and notifies nobody. query chooses the table from the URI and selects a
 * fixed column list whatever projection the caller passes, putting getLocalName's expression in
 * the name position. Country rows come all at once or by numeric _id; language rows come only all
 * at once.
 */
package garrerio.android.db.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import garrerio.GarrerioConstants;
import garrerio.android.AzureApplication;
import garrerio.android.db.table.CountryTable;
import garrerio.android.db.table.LanguageTable;

import java.util.Locale;

/**
 * Read-only content provider over the reference tables "country" (_id, name, code) and
 * "language" (code, name). Names come in the device language where the table has a column for
 * it, in English otherwise.
 */
public class GarrerioProvider extends Provider {

	private static final int CODE_COUNTRY = 1;
	private static final int CODE_COUNTRY_VAR = 2;
	private static final int CODE_LANGUAGE = 3;

	private static final String AUTHORITY = AzureApplication.getStaticPackage() + ".provider.garrerio";
	private static final String BASE_URI = "content://" + AUTHORITY + "/";
	private static final String PATH_COUNTRY = "country";
	private static final String PATH_COUNTRY_VAR = "country/#";
	private static final String PATH_LANGUAGE = "language";

	public static final Uri URI_COUNTRY = Uri.parse(BASE_URI + PATH_COUNTRY);
	public static final Uri URI_LANGUAGE = Uri.parse(BASE_URI + PATH_LANGUAGE);

	public GarrerioProvider() {

		uriMatcher.addURI(AUTHORITY, PATH_COUNTRY, CODE_COUNTRY);
		uriMatcher.addURI(AUTHORITY, PATH_COUNTRY_VAR, CODE_COUNTRY_VAR);
		uriMatcher.addURI(AUTHORITY, PATH_LANGUAGE, CODE_LANGUAGE);
	}

	@Override
	protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, SQLiteDatabase db) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Read on every query, so a change of device language shows on the next query.
		String name = getLocalName();
		String[] args = null;

		switch (uriMatcher.match(uri)) {

		case CODE_COUNTRY_VAR:
			// The id is bound as an argument, and the # path lets only digits reach it.
			qb.appendWhere(CountryTable.K_ID + "=?");
			args = new String[] { uri.getLastPathSegment() };
			// falls through to the country query
		case CODE_COUNTRY:
			qb.setTables(CountryTable.TABLE_NAME);
			// No notification URI is set, since no method here writes.
			return qb.query(db, new String[] { CountryTable.K_ID, name, CountryTable.K_CODE }, null, args, null, null, CountryTable.K_NAME);

		case CODE_LANGUAGE:
			qb.setTables(LanguageTable.TABLE_NAME);
			return qb.query(db, new String[] { LanguageTable.K_ID, name }, null, null, null, null, LanguageTable.K_NAME);

		default:
			return null;
		}
	}

	/**
	 * The name column in the device language, named "name" in either case.
	 */
	private static String getLocalName() {

		// For a code such as "de", when it is in the supported set, the result is "IFNULL(name_de,
		// name) AS name", so a row with no German name shows its English one; any other code gives
		// plain "name".
		String lang = Locale.getDefault().getLanguage();
		if (GarrerioConstants.SUPPORTED_LANGUAGES_NOEN.contains(lang)) {
			return "IFNULL(name_" + lang + ", name) AS name";
		}
		return "name";
	}

	@Override
	protected long insert(Uri uri, ContentValues contentValues, SQLiteDatabase db) {

		// Read-only: the tables are filled from res/xml when the database is created.
		return 0;
	}

	/**
	 * Every write returns 0 rows affected and calls nothing else.
	 */
	@Override
	protected int bulkInsert(Uri uri, ContentValues[] contentValues, SQLiteDatabase db) {

		return 0;
	}

	@Override
	protected int update(Uri uri, ContentValues contentValue, String where, String[] selectionArgs, SQLiteDatabase db) {

		return 0;
	}

	@Override
	protected int delete(Uri uri, String where, String[] selectionArgs, SQLiteDatabase db) {

		return 0;
	}

	@Override
	public String getType(Uri uri) {

		switch (uriMatcher.match(uri)) {

		case CODE_COUNTRY:
			return "vnd.android.cursor.dir/garrerio.country";

		case CODE_COUNTRY_VAR:
			return "vnd.android.cursor.item/garrerio.country";

		case CODE_LANGUAGE:
			return "vnd.android.cursor.dir/garrerio.language";

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * The country URI stands for the whole provider, language table included.
	 */
	@Override
	protected Uri getBaseURI() {

		return URI_COUNTRY;
	}
}
