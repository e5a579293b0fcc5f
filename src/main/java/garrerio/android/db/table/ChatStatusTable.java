package garrerio.android.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import garrerio.android.AzureApplication;
import garrerio.android.db.provider.ChatStatusProvider;
import garrerio.pojo.data.ChatStatusPOJO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one row per chat whose status is on; setChatStatus deletes the row when it turns off.
 */
public class ChatStatusTable extends Table {
	
	public static final String TABLE_NAME = "chatStatus";

	public ChatStatusTable(Context context) {
		super(context);
		
		//Add columns
		addCol("_id INTEGER UNIQUE PRIMARY KEY");
		addCol("status INTEGER");
	}

	@Override
	public void createIndexes(List<String> collection) {
		
		collection.add("CREATE UNIQUE INDEX IF NOT EXISTS chatStatusIndexId ON " + TABLE_NAME + " (_id)");
	}

	@Override
	public String getName() {
		
		return TABLE_NAME;
	}
	
	/**
	 * Gets a POJO from a cursor
	 * @param cursor The cursor to extract the data from. Must query from TABLE_NAME
	 */
	public static ChatStatusPOJO getPOJO(Cursor cursor) {
		
		// Works on an empty cursor too; the count check below then yields null.
		cursor.moveToFirst();
		
		ChatStatusPOJO pojo;
		
		if(cursor.getCount() < 1) {
			
			pojo = null;
		}
		else {
			
			pojo = new ChatStatusPOJO();
			Integer status;
			
			pojo.id = cursor.getLong(cursor.getColumnIndex("_id"));
			
			int statusColumnIndex = cursor.getColumnIndex("status");
			status = cursor.getInt(statusColumnIndex);
			
			// getInt returns 0 for NULL, so the explicit isNull check is what tells "unset" from
			// 0; status is autoboxed and never null.
			if(!cursor.isNull(statusColumnIndex) && status != null) {
				
				pojo.status = status == 1;
			}
		}
		return pojo;
	}
	
	/**
	 * Gets the status of a certain chat
	 */
	public static boolean getChatStatus(long entityId) {

		Cursor cursor = null;
		
		try {
			
			Context c = AzureApplication.get();
			cursor = c.getContentResolver().query(Uri.withAppendedPath(ChatStatusProvider.URI_CHATSTATUS, String.valueOf(entityId)), null, null, null, null);
			
			// The result relies on the provider returning the matching row first.
			cursor.moveToFirst();
			
			if(cursor.getCount() < 1) {
				
				return false;
			}
			
			Integer status;
			
			int statusColumnIndex = cursor.getColumnIndex("status");
			status = cursor.getInt(statusColumnIndex);
			
			if(!cursor.isNull(statusColumnIndex) && status != null) {
				
				return status == 1;
			}
		}
		finally {
			
			if(cursor != null) {
				
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * Gets the chat status for all entities passed.
	 * @param entityIds The Long IDs of the entities for which to 
	 * fetch the status. When a requested entity has no chat status,
	 * false is put in the map for that entity
	 * @return The map with mapped statuses for the entities found
	 * in the database.
	 */
	public static Map<Long, Boolean> getChatStatus(Set<Long> entityIds) {
		
		Cursor cursor = null;
		
		try {
			
			Context c = AzureApplication.get();
			cursor = c.getContentResolver().query(ChatStatusProvider.URI_CHATSTATUS, null, null, null, null);
			
			Long entityId;
			boolean status;
			Map<Long, Boolean> result = new HashMap<Long, Boolean>(entityIds.size());
			
			// Every requested id starts as false so absent rows still appear; rows for ids not
			// requested are also added by the loop.
			for(Long id : entityIds) {
				
				result.put(id, false);
			}
			
			while(cursor.moveToNext()) {
				
				entityId = cursor.getLong(cursor.getColumnIndex("_id"));
				status = cursor.getInt(cursor.getColumnIndex("status")) == 1;
				
				result.put(entityId, status);
			}
			return result;
		}
		finally {
			
			if(cursor != null) {
				
				cursor.close();
			}
		}
	}
	
	/**
	 * Sets the status for a particular chat
	 * 
	 * @param status The status to set the chat
	 */
	public static void setChatStatus(long entityId, boolean status) {
		
		Context c = AzureApplication.get();
		
		ContentValues v = new ContentValues();
		v.put("_id", entityId);
		v.put("status", status);
		
		// True inserts a row and false deletes it, so a false status is never stored.
		if(status) {
			
			c.getContentResolver().insert(ChatStatusProvider.URI_CHATSTATUS, v);
		}
		else {
			
			c.getContentResolver().delete(ChatStatusProvider.URI_CHATSTATUS, "_id=?", new String[] { String.valueOf(entityId) });
		}
	}
	
	public static int getStatusCount() {
		
		Cursor cursor = null;
		
		try {
			
			Context c = AzureApplication.get();
			cursor = c.getContentResolver().query(ChatStatusProvider.URI_CHATSTATUS_COUNT, null, null, null, null);
			
			cursor.moveToFirst();
			
			// The count query's single column holds COUNT(*).
			return cursor.getInt(0);
		}
		finally {
			
			if(cursor != null) {
				
				cursor.close();
			}
		}
	}
}
