/*
 * Builds and reads the country table. On database creation it forms a CREATE TABLE statement with
 * one extra name column per supported non-English language. It then fills that table from the
 * countries XML resource, inserting once per row element. Static helpers look up a country's name
 * through the content provider and its drawable through a c_<id> resource name, using a cache that
 * is reset when the default locale changes.
 */
package garrerio.android.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.util.SparseArrayCompat;

import garrerio.GarrerioConstants;
import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.android.db.provider.GarrerioProvider;
import garrerio.pojo.data.CountryPOJO;
import garrerio.util.SupportUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CountryTable extends Table {

	public static final String TABLE_NAME = "country";

	/**
	 * Column positions in a cursor over this table; getCountryName reads I_NAME, so name must stay
	 * the second column.
	 */
	public static final int I_ID = 0;
	public static final int I_NAME = 1;
	public static final int I_CODE = 2;

	public static final String K_ID = "_id";
	public static final String K_NAME = "name";
	public static final String K_CODE = "code";

	public CountryTable(Context context) {

		super(context);
	}

	@Override
	public String getName() {

		return TABLE_NAME;
	}

	@Override
	protected String getSQL() {

		// Each ? is a placeholder, filled in order by the table name and then the column names;
		// the marker is swapped for the language columns first.
		return "CREATE TABLE ? (? INTEGER PRIMARY KEY NOT NULL, ? TEXT NOT NULL, ? TEXT<REPLACE_ME_WITH_COUNTRIES>);";
	}

	@Override
	public void createIndexes(List<String> collection) {

		// No indexes for country table
	}

	private String[] getColumns() {

		return new String[] { "_id", "name", "code" };
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		try {

			// Any exception, including XML parsing errors, is printed and swallowed, so database
			// creation goes on even if this table is not built or filled.
			createCountryTable(db);
		}
		catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Creates and populates the country table
	 */
	private void createCountryTable(SQLiteDatabase db) throws XmlPullParserException, IOException {

		// Create the statement
		String s = getSQL().replaceAll("<REPLACE_ME_WITH_COUNTRIES>", getCountryTableAddition());
		// The placeholder count and the argument count stay equal. With two non-English languages
		// the statement has 1 + 3 + 2 = 6 placeholders, and the array holds the table name, _id,
		// name, code and two name_<lang> columns.
		s = SupportUtil.replaceArgs(s, SupportUtil.combineArrays(new Object[] { getName() }, getCountryTableColNames()));

		// Create the table
		db.execSQL(s);

		// Read the xml
		XmlResourceParser xpp = getContext().getResources().getXml(R.xml.countries);

		int eventType = xpp.getEventType();

		ContentValues cont = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {

			if (eventType == XmlPullParser.START_TAG) {

				// Check for row tag, which means we need a new record
				if (xpp.getName().equals("row")) {

					// Starts a fresh ContentValues for each row, so the fields of one row never
					// carry into the next.
					cont = new ContentValues();
				}
				// Check for row property, which means we need to read
				else if (xpp.getName().equals("field")) {

					String val;

					if ((val = xpp.getAttributeValue(null, "name")) != null && val.equals("_id")) {

						// next() moves to the element's text; if the field has no text, the value
						// is simply not set.
						if (xpp.next() == XmlPullParser.TEXT) {

							cont.put("_id", Integer.parseInt(xpp.getText()));
						}
					}
					else if ((val = xpp.getAttributeValue(null, "name")) != null && val.equals("name")) {

						// A name field with a non-empty lang attribute goes to name_<lang>, so
						// lang="de" fills name_de; without the attribute the text fills the base
						// name column.
						if ((val = xpp.getAttributeValue(null, "lang")) != null && val.length() != 0) {

							if (xpp.next() == XmlPullParser.TEXT) {

								cont.put("name_" + val, xpp.getText());
							}
						}
						else if (xpp.next() == XmlPullParser.TEXT) {

							cont.put("name", xpp.getText());
						}
					}
					else if ((val = xpp.getAttributeValue(null, "name")) != null && val.equals("code")) {

						if (xpp.next() == XmlPullParser.TEXT) {

							cont.put("code", xpp.getText());
						}
					}
				}
			}
			else if (eventType == XmlPullParser.END_TAG) {

				// The row is inserted when its closing tag is reached, after all its fields have
				// been read.
				if (xpp.getName().equals("row")) {

					// Save the record
					db.insert(getName(), null, cont);
				}
			}
			eventType = xpp.next();
		}
		xpp.close();
	}

	private String getCountryTableAddition() {

		StringBuilder b = new StringBuilder();

		// Insert the missing columns

		for (int i = 0; i < GarrerioConstants.SUPPORTED_LANGUAGES_NOEN.size(); i++) {

			b.append(", ? TEXT");
		}

		return b.toString();
	}

	private String[] getCountryTableColNames() {

		int i;
		String[] cols = new String[getColumns().length + GarrerioConstants.SUPPORTED_LANGUAGES_NOEN.size()];

		System.arraycopy(getColumns(), 0, cols, 0, getColumns().length);

		for (i = 0; i < GarrerioConstants.SUPPORTED_LANGUAGES_NOEN.size(); i++) {

			cols[i + getColumns().length] = "name" + "_" + GarrerioConstants.SUPPORTED_LANGUAGES_NOEN.get(i);
		}
		return cols;
	}

	private static SparseArrayCompat<CountryPOJO> cache = null;
	private static Locale cachedLocale = null;

	public static CountryPOJO getCountryPOJO(int countryId, boolean addName) {

		// Invalidate the cache in case the locale changed
		if (cache == null || cachedLocale == null || !cachedLocale.equals(Locale.getDefault())) {

			// Comparing against the default Locale drops the cache whenever the locale changes, so
			// entries built under an earlier locale are not reused.
			cache = new SparseArrayCompat<CountryPOJO>();
			cachedLocale = Locale.getDefault();
		}

		CountryPOJO pojo = cache.get(countryId);

		if (pojo == null) {

			pojo = new CountryPOJO();

			pojo.setCountryId(countryId);

			// The name costs a provider query, so it is fetched only when addName is true;
			// otherwise the POJO carries just the id and resource.
			if (addName) {

				pojo.setName(getCountryName(countryId));
			}
			pojo.setResourceId(getCountryResource(countryId));
		}

		return pojo;
	}

	private static String getCountryName(int countryId) {

		Cursor cursor = null;

		try {

			Context c = AzureApplication.get();
			cursor = c.getContentResolver().query(Uri.withAppendedPath(GarrerioProvider.URI_COUNTRY, String.valueOf(countryId)), null, null, null, null);

			cursor.moveToFirst();

			return cursor.getString(I_NAME);
		}
		finally {

			if (cursor != null) {

				cursor.close();
			}
		}
	}

	public static int getCountryResource(int countryId) {

		Context c = AzureApplication.get();
		StringBuilder b = new StringBuilder(c.getPackageName());
		b.append(":drawable/c_").append(countryId);

		// Resolves a name such as <package>:drawable/c_34 for id 34; getIdentifier returns 0 when
		// no such drawable exists.
		return c.getResources().getIdentifier(b.toString(), null, null);
	}
}
