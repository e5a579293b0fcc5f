/*
 * Stores notifications as rows of a type, a related entity id and a payload, and offers static
 * queries over them through NotificationProvider. createContentValues builds rows for inserts.
 * getRequiredGameIds, numNotifications and removeAllNotifications read, count or clear the rows
 * through the application's content resolver.
 */
package garrerio.android.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import garrerio.android.AzureApplication;
import garrerio.android.db.provider.NotificationProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotificationTable extends Table {
	public static final String TABLE_NAME = "notification";
	
    public NotificationTable(Context context) {
    	super(context);
		addCol("_id INTEGER UNIQUE PRIMARY KEY");
		addCol("type TEXT");
		addCol("entityId INTEGER");
		addCol("payload TEXT");
    }
    
	/**
	 * _id is not set, so SQLite assigns it on insert because it is declared INTEGER PRIMARY KEY.
	 */
	public static ContentValues createContentValues(String type, Long id, String payload) {
		ContentValues v = new ContentValues();
		v.put("type", type);
		v.put("entityId", id);
		v.put("payload", payload);
		return v;
	}

	@Override
	public void createIndexes(List<String> l) {
		l.add("CREATE UNIQUE INDEX IF NOT EXISTS notificationIndexId ON " + TABLE_NAME + " (_id)");
	}

	@Override
	public String getName() {
		return TABLE_NAME;
	}
	
	/**
	 * Collects the entityId of every notification row. Duplicate ids collapse into one entry, and
	 * no rows give an empty set.
	 */
	public static Set<Long> getRequiredGameIds() {
		Cursor cursor = null;
		try {
			Set<Long> ids = new HashSet<Long>();
			
			cursor = AzureApplication.get().getContentResolver()
					.query(NotificationProvider.URI_NOTIFICATION, null, null, null, null);
			
			while(cursor.moveToNext()) {
				ids.add(cursor.getLong(cursor.getColumnIndex("entityId")));
			}
			
			return ids;
		}
		finally {
			if(cursor != null) cursor.close();
		}
	}
	
	public static int numNotifications(String type) {
		Cursor cursor = null;
		try {
			Uri u;
			// A non-null type is appended as a path segment so the count covers only that type. A
			// null type counts all notifications.
			if(type != null) {
				u = Uri.withAppendedPath(NotificationProvider.URI_NOTIFICATION_COUNT, type);
			}
			else {
				u = NotificationProvider.URI_NOTIFICATION_COUNT;
			}
			cursor = AzureApplication.get().getContentResolver()
					.query(u, null, null, null, null);
			
			cursor.moveToFirst();
			return cursor.getInt(0);
		}
		finally {
			if(cursor != null) cursor.close();
		}
	}
	
	public static void removeAllNotifications() {
		// Passing a null selection to delete removes every notification row.
		AzureApplication.get().getContentResolver()
			.delete(NotificationProvider.URI_NOTIFICATION, null, null);
	}
}
