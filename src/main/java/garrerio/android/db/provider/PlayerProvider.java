package garrerio.android.db.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import garrerio.android.AzureApplication;

public class PlayerProvider extends Provider {
	
	//URI CODES
	private static final int CODE_PLAYER = 1;
	private static final int CODE_PLAYER_VAR = 2;
	private static final int CODE_PLAYER_LEADERBOARD = 3;
	private static final int CODE_PLAYER_LEADERBOARD_VAR = 4;
	
	private static final String AUTHORITY = AzureApplication.getStaticPackage() + ".provider.player";
	private static final String BASE_URI = "content://" + AUTHORITY + "/";
	private static final String PATH_PLAYER = "player";
	/**
	 * The * wildcard matches any one segment, so player/abc gives username "abc" through
	 * getLastPathSegment.
	 */
	private static final String PATH_PLAYER_VAR = "player/*";
	private static final String PATH_PLAYER_LEADERBOARD = "leaderboard";
	private static final String PATH_PLAYER_LEADERBOARD_VAR = "leaderboard/*";
	
	public static final Uri URI_PLAYER = Uri.parse(BASE_URI + PATH_PLAYER);
	public static final Uri URI_PLAYER_LEADERBOARD = Uri.parse(BASE_URI + PATH_PLAYER_LEADERBOARD);
	
	public PlayerProvider() {
		
		uriMatcher.addURI(AUTHORITY, PATH_PLAYER, CODE_PLAYER);
		uriMatcher.addURI(AUTHORITY, PATH_PLAYER_VAR, CODE_PLAYER_VAR);
		uriMatcher.addURI(AUTHORITY, PATH_PLAYER_LEADERBOARD, CODE_PLAYER_LEADERBOARD);
		uriMatcher.addURI(AUTHORITY, PATH_PLAYER_LEADERBOARD_VAR, CODE_PLAYER_LEADERBOARD_VAR);
	}

	@Override
	protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,SQLiteDatabase db) {
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("player");
		Cursor cursor = null;
		
		switch(uriMatcher.match(uri)) {
		
		//A specific player
		case CODE_PLAYER_VAR:
			
			//Where filter
			qb.appendWhere("username=?");
			// The caller's selectionArgs are replaced by the username, so any args passed in are
			// dropped.
			selectionArgs = new String[] { uri.getLastPathSegment() };
			cursor = qb.query(	db, // Database
								null, // All columns
								null, // No selection filter
								selectionArgs, // Selection args
								null, // No grouping
								null,
								null);
			// Watches the exact player URI, which is what bulkInsert notifies for each replaced
			// player row.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			
			break;
			
		//Leaderboard
		case CODE_PLAYER_LEADERBOARD:
			
			qb.setTables("leaderboard");
			
			//Projection
			projection = new String[]{ "username as _id", "*" };
			
			selectionArgs = new String[] {};
			cursor = qb.query(	db, // Database
								projection, // Username as _id plus all columns
								null, // No selection filter
								selectionArgs, // Selection args
								null, // No grouping
								null,
								null);
			cursor.setNotificationUri(getContext().getContentResolver(), URI_PLAYER_LEADERBOARD);
			
			break;
			
		// Same username filter as a single player but on leaderboard, and no notification URI is
		// set on this cursor.
		case CODE_PLAYER_LEADERBOARD_VAR:
			
			qb.setTables("leaderboard");
			qb.appendWhere("username=?");
			selectionArgs = new String[] { uri.getLastPathSegment() };
			cursor = qb.query(	db, // Database
								null, // All columns
								null, // No selection filter
								selectionArgs, // Selection args
								null, // No grouping
								null,
								null);
			break;
			
		//All the player
		case CODE_PLAYER:
			
		}
		return cursor;
	}
	
	@Override
	protected long insert(Uri uri, ContentValues contentValues, SQLiteDatabase db) {
		
		uriMatcher.match(uri);
		
		return db.insert("player", null, contentValues);
	}
	
	@Override
	protected int bulkInsert(Uri uri, ContentValues[] contentValues, SQLiteDatabase db) {
		
		int token = uriMatcher.match(uri);
		
		//Return variable
		int count = 0;
		
		//Table name
		String tableName;
		switch(token) {
		
		case CODE_PLAYER_LEADERBOARD:
			
			tableName = "leaderboard";
			break;

		default:
			
			tableName = "player";
			break;
		}
		
		//Insert in a transaction
		db.beginTransaction();
		
		try {
			
			for(ContentValues value : contentValues) {
			
				//Insert or replace the special entry
				long rowId = db.replaceOrThrow(tableName, null, value);
				// replaceOrThrow replaces any row that conflicts on a unique key. A row id of 0 or
				// less counts as failure: the SQLException skips setTransactionSuccessful, so
				// endTransaction in finally rolls back every row of the batch. With three values
				// that all succeed, count ends at 3.
				if (rowId > 0) {
		            
					//Count the inserted row
		            count++;
		            
		            //Notify the observers
		            switch(token) {
					
					case CODE_PLAYER_LEADERBOARD:
						
						getContext().getContentResolver().notifyChange(URI_PLAYER_LEADERBOARD, null);
						break;

					default:
						
						getContext().getContentResolver().notifyChange(Uri.withAppendedPath(URI_PLAYER, value.getAsString("username")), null);
						break;
					}
		        } else {
		        	
		            throw new SQLException("Failed to insert row into " + uri);
		        }
			}
            
            // this is required to indicate that the transaction was successful
            db.setTransactionSuccessful();
		}
        finally {
            // Commits only if setTransactionSuccessful was reached; otherwise every insert since
            // beginTransaction is undone.
            db.endTransaction();
        }
		return count;
	}
	
	@Override
	protected int update(Uri uri, ContentValues contentValue, String where, String[] selectionArgs, SQLiteDatabase db) {
		
		uriMatcher.match(uri);
		return db.update("player", contentValue, where, selectionArgs);
	}
	
	@Override
	protected int delete(Uri uri, String where, String[] selectionArgs, SQLiteDatabase db) {
		
		int token = uriMatcher.match(uri);
		
		//Table name
		String tableName;
		// Picks the table the same way bulkInsert does; where and selectionArgs pass through
		// unchanged.
		switch(token) {
		
		case CODE_PLAYER_LEADERBOARD:
			
			tableName = "leaderboard";
			break;

		default:
			
			tableName = "player";
			break;
		}
		
		return db.delete(tableName, where, selectionArgs);
	}
	
	@Override
	public String getType(Uri uri) {
		
		String type = null;
		switch (uriMatcher.match(uri)) {
	      // All players
	      case CODE_PLAYER:
	        type = "vnd.android.cursor.dir/garrerio.player";
	        break;
	      case CODE_PLAYER_VAR:
	        // the MIME type for a single item
	    	  type = "vnd.android.cursor.item/garrerio.player";
	        break;
	      default:
	        throw new IllegalArgumentException("Unknown URI " + uri);
	    }
		return type;
	}
	
	@Override
	protected Uri getBaseURI() {
		
		return URI_PLAYER;
	}
}
