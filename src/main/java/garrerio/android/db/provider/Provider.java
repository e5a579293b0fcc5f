package garrerio.android.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import garrerio.android.db.Database;

/**
 * Base for the app's providers: opens the shared Database and passes a readable or writable handle
 * to the subclass hook of the same name.
 */
abstract class Provider extends ContentProvider {
	
	protected abstract Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, SQLiteDatabase db);
	protected abstract long insert(Uri uri, ContentValues contentValues, SQLiteDatabase db);
	protected abstract int bulkInsert(Uri uri, ContentValues[] contentValues, SQLiteDatabase db);
	protected abstract int update(Uri uri, ContentValues contentValue, String selection, String[] selectionArgs, SQLiteDatabase db);
	protected abstract int delete(Uri uri, String where, String[] selectionArgs, SQLiteDatabase db);
	/**
	 * Base for the URI returned from insert; the new row id is appended to it.
	 */
	protected abstract Uri getBaseURI();
	
	/** The database controller*/
	private Database db;
	
	/** Used to check the type of statement*/
	UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	/** Create the resources for the provider*/
	@Override
	public boolean onCreate() {
		
		//Get the database
		db = Database.getInstance(getContext(), null);
		// Returning true reports a successful start; failures in getInstance would surface as
		// exceptions here instead.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		//Get the database
		SQLiteDatabase db = this.db.getReadableDatabase();
		
		//Perform the query
		return query(uri, projection, selection, selectionArgs, sortOrder, db);
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {

		//Get the database
		SQLiteDatabase db = this.db.getWritableDatabase();
		
		//Insert the values
		long id = insert(uri, contentValues, db);
		
		//Return the uri
		return Uri.withAppendedPath(getBaseURI(), String.valueOf(id));
	}
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] contentValues) {
		
		//Get the database
		SQLiteDatabase db = this.db.getWritableDatabase();
		
		//Insert the values
		return bulkInsert(uri, contentValues, db);
	}

	@Override
	public int update(Uri uri, ContentValues contentValue, String selection, String[] selectionArgs) {

		//Get the database
		SQLiteDatabase db = this.db.getWritableDatabase();
				
		//Perform the update
		return update(uri, contentValue, selection, selectionArgs, db);
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {

		//Get the database
		SQLiteDatabase db = this.db.getWritableDatabase();
				
		//Perform the delete
		return delete(uri, where, selectionArgs, db);
	}
}
