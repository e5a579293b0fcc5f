/*
 * Creates and fills the language table from the languages XML resource, and formats lists of
 * language codes for display. The table has a code column, a default name column and one
 * name_<lang> column for each language in SUPPORTED_LANGUAGES_NOEN. onCreate replaces the base
 * table creation, so the columns and their placeholders are built here and not through addCol.
 * Rows come from a pull parse of the XML, and each <row> element becomes one insert. The static
 * helpers read the table back through GarrerioProvider.URI_LANGUAGE.
 */
package garrerio.android.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import garrerio.GarrerioConstants;
import garrerio.android.R;
import garrerio.android.db.provider.GarrerioProvider;
import garrerio.util.SupportUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LanguageTable extends Table {
	public static final String TABLE_NAME = "language";
	public static final String K_ID = "code";
	public static final String K_NAME = "name";
	
	/**
	 * Fixed cursor positions used by getLanguageNames, which relies on code and name being the
	 * first two columns of the provider's result.
	 */
	public static final int I_ID = 0;
	public static final int I_NAME = 1;
	
	public LanguageTable(Context context) {
		super(context);
	}
	
	@Override
	public String getName() {
		return TABLE_NAME;
	}
	
	@Override
	protected String getSQL() {
		// The <REPLACE_ME_WITHS> marker receives the extra name columns from getLangTableAddition
		// before the ? marks are filled.
		return "CREATE TABLE ? (? TEXT NOT NULL, ? TEXT<REPLACE_ME_WITHS>);";
	}
	
	@Override
	public void createIndexes(List<String> sqlL) {}
	
	private String[] getColumns() {
		return new String[] { K_ID, K_NAME };
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Any parse or SQL failure is printed and swallowed, so database creation continues
			// even if the table or some of its rows are missing.
			createLanguageTable(db);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void createLanguageTable(SQLiteDatabase db)throws XmlPullParserException, IOException {
		// The table name is placed ahead of the column names, so it fills the first ? and the
		// column names fill the rest in order.
		final Object[] args = new Object[] {getName()};
		String s = getSQL().replaceAll("<REPLACE_ME_WITHS>", getLangTableAddition());
		s = SupportUtil.replaceArgs(s, SupportUtil.combineArrays(args, getLangTableColNames()));
		db.execSQL(s); 
		
		XmlResourceParser xpp = getContext().getResources().getXml(R.xml.languages);
		
		String val;
		String lang;
		ContentValues cont = null;
		
		int eventType = xpp.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT) {
			if(eventType == XmlPullParser.START_TAG) {
				// A <row> start tag opens a fresh ContentValues. The <field> elements that follow
				// write into it, and the matching end tag inserts it.
				if(xpp.getName().equals("row")) {
					cont = new ContentValues();
				}
				else if(xpp.getName().equals("field")) {
					val = xpp.getAttributeValue(null, "name");
					if(val != null && val.equals(K_ID)) {
						// next() moves onto the element's text, and the value is stored only if a
						// TEXT event comes directly after the start tag.
						if(xpp.next() == XmlResourceParser.TEXT) {
							cont.put(K_ID, xpp.getText());
						}
					}
					else if(val != null && val.equals(K_NAME)) {
						// A name field without a lang attribute, or with an empty one, fills the
						// default name column. With a lang of "xx" the text goes into name_xx
						// instead.
						lang = xpp.getAttributeValue(null, "lang");
						if(lang == null || lang.length() == 0) {
							if(xpp.next() == XmlResourceParser.TEXT) {
								cont.put(K_NAME, xpp.getText());
							}
						}
						else {
							if(xpp.next() == XmlResourceParser.TEXT) {
								cont.put(K_NAME + "_" + lang, xpp.getText());
							}
						}
					}
				}
			}
			else if(eventType == XmlPullParser.END_TAG) {
				if(xpp.getName().equals("row")) {
					db.insert(getName(), null, cont);
				}
			}
			eventType = xpp.next();
		}
		xpp.close();
	}
	
	/**
	 * Keeps only the rows whose code appears in languageCodes. Names come out in the cursor's row
	 * order, not in the order of the given codes, and codes with no row are dropped.
	 */
	private static List<String> getLanguageNames(List<String> languageCodes, Context c) {
		Cursor cursor = null;
		
		try {	
			List<String> langL = new ArrayList<String>(languageCodes.size());
			cursor = c.getContentResolver().query(GarrerioProvider.URI_LANGUAGE, 
					null, null, null, null);
			
			while(cursor.moveToNext()) {
				if(languageCodes.contains(cursor.getString(I_ID))) {
					langL.add(cursor.getString(I_NAME));
				}
			}
			cursor.close();
			
			return langL;
		}
		finally {
			if(cursor != null) cursor.close();
		}
	}
	
	/**
	 * Joins the names with ", " and removes the final separator. For example, two names give "A,
	 * B", and no matches give "".
	 */
	public static String getLanguageNamesAsString(List<String> languageCodes, Context c) {
		List<String> langL = getLanguageNames(languageCodes, c);
		
		StringBuilder b = new StringBuilder();
		for(String lang : langL) {
			b.append(lang).append(", ");
		}
		if(b.length() > 0) b.setLength(b.length() - 2);
		
		return b.toString();
	}
	
	public static String getLanguageCodesAsString(List<String> languageCodes, Context c) {
		// A null or empty list gives the localized "Unspecified" string instead of an empty
		// string.
		if(languageCodes == null || languageCodes.size() == 0) return c.getString(R.string.Unspecified);

		StringBuilder b = new StringBuilder();
		for(String code : languageCodes) {
			b.append(code).append(", ");
		}
		if(b.length() > 0) b.setLength(b.length() - 2);
		
		return b.toString();
	}
	
	// One extra name column placeholder per supported non-English language
	private String getLangTableAddition() {
		StringBuilder b = new StringBuilder();
		
		// With two non-English languages this produces ", ? TEXT, ? TEXT", adding two placeholders
		// after the name column.
		for(int i = 0; i < GarrerioConstants.SUPPORTED_LANGUAGES_NOEN.size(); i++) {
			b.append(", ? TEXT");
		}
		
		return b.toString();
	}
	
	/**
	 * The result has the same length as the placeholders in getSQL minus the table name: code,
	 * name, then name_<lang> for each supported language in list order.
	 */
	private String[] getLangTableColNames() {
		String[] cols = new String[getColumns().length + 
		GarrerioConstants.SUPPORTED_LANGUAGES_NOEN.size()];
		System.arraycopy(getColumns(), 0, cols, 0, getColumns().length);
		
		for(int i = 0; i < GarrerioConstants.SUPPORTED_LANGUAGES_NOEN.size(); i++) {
			cols[i + getColumns().length] = K_NAME + "_" + GarrerioConstants.SUPPORTED_LANGUAGES_NOEN.get(i);
		}
		return cols;
	}
}
