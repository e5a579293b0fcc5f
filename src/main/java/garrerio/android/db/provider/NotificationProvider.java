/*
 * Serves the notification table through a content provider. It maps three URI shapes to codes,
 * answers queries with either every row or a row count, and passes writes straight to the table.
 * The base Provider opens the database and calls these methods with it, so the constructor must
 * register the paths before any URI can match. Every query cursor watches URI_NOTIFICATION, so a
 * change notified there refreshes both list and count cursors.
 */
package garrerio.android.db.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import garrerio.android.AzureApplication;

public class NotificationProvider extends Provider {
	
	private static final int CODE_NOTIFICATION = 1;
	private static final int CODE_NOTIFICATION_COUNT = 2;
	private static final int CODE_NOTIFICATION_COUNT_VAR = 3;
	
	private static final String AUTHORITY = AzureApplication.getStaticPackage() + ".provider.notification";
	private static final String BASE_URI = "content://" + AUTHORITY + "/";
	private static final String PATH_NOTIFICATION = "notification";
	private static final String PATH_NOTIFICATION_COUNT = "notification/count";
	/**
	 * The # wildcard matches only a numeric segment, so notification/count/3 matches but
	 * notification/count/abc does not.
	 */
	private static final String PATH_NOTIFICATION_COUNT_VAR = "notification/count/#";
	
	public static final Uri URI_NOTIFICATION = Uri.parse(BASE_URI + PATH_NOTIFICATION);
	public static final Uri URI_NOTIFICATION_COUNT = Uri.parse(BASE_URI + PATH_NOTIFICATION_COUNT);

	public NotificationProvider() {
		
		uriMatcher.addURI(AUTHORITY, PATH_NOTIFICATION, CODE_NOTIFICATION);
		uriMatcher.addURI(AUTHORITY, PATH_NOTIFICATION_COUNT, CODE_NOTIFICATION_COUNT);
		uriMatcher.addURI(AUTHORITY, PATH_NOTIFICATION_COUNT_VAR, CODE_NOTIFICATION_COUNT_VAR);
	}

	@Override
	protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,SQLiteDatabase db) {
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("notification");
		Cursor cursor = null;
		
		// The passed selection args are ignored; only the URI decides the filter
		String[] args = null;
		
		// A URI that matches no code leaves cursor null, and the caller receives null.
		switch(uriMatcher.match(uri)) {
		
		//All the notifications
		case CODE_NOTIFICATION:
			
			cursor = qb.query(	db, // Database
								null, // All columns
								null, // No selection filter
								args, // Selection args
								null, // No grouping
								null,
								null);
			cursor.setNotificationUri(getContext().getContentResolver(), URI_NOTIFICATION);
			
			break;
			
		//Count of a specific type of notification, falls through to the count
		case CODE_NOTIFICATION_COUNT_VAR:
			
			// For notification/count/3 the builder gains the filter type=? with args {"3"}, and
			// the shared count query then counts only rows whose type is 3.
			qb.appendWhere("type=?");
			args = new String[] { uri.getLastPathSegment() };
		case CODE_NOTIFICATION_COUNT:
			
			cursor = qb.query(	db, // Database
					new String[] { "COUNT(*)"}, // COUNT
					null, // No selection filter
					args, // Selection args
					null, // No grouping
					null,
					null);
			cursor.setNotificationUri(getContext().getContentResolver(), URI_NOTIFICATION);
			

			break;
			
		}
		return cursor;
	}
	
	@Override
	protected long insert(Uri uri, ContentValues contentValues, SQLiteDatabase db) {
		
		// Returns the new row id, or -1 on failure as SQLiteDatabase.insert does; the base
		// Provider appends it to URI_NOTIFICATION, so id 7 gives .../notification/7.
		return db.insert("notification", null, contentValues);
	}
	
	@Override
	protected int bulkInsert(Uri uri, ContentValues[] values, SQLiteDatabase db) {
		
		return 0;
	}
	
	@Override
	protected int update(Uri uri, ContentValues contentValue, String where, String[] selectionArgs, SQLiteDatabase db) {
		
		return db.update("notification", contentValue, where, selectionArgs);
	}
	
	@Override
	protected int delete(Uri uri, String where, String[] selectionArgs, SQLiteDatabase db) {
		
		return db.delete("notification", where, selectionArgs);
	}
	
	@Override
	public String getType(Uri uri) {
		
		// Only the full-list URI has a MIME type; both count URIs fall to the default and throw
		// IllegalArgumentException.
		switch (uriMatcher.match(uri)) {
	      // All notifications
	      case CODE_NOTIFICATION:
	        return "vnd.android.cursor.dir/garrerio.notification";
	      
	      default:
	        throw new IllegalArgumentException("Unknown URI " + uri);
	    }
	}
	
	@Override
	protected Uri getBaseURI() {
		
		return URI_NOTIFICATION;
	}
}
