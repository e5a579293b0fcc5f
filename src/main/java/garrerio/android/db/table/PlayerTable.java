/*
 * Maps players between PlayerPOJO objects and rows of the player table, keyed by username, and
 * loads single players through PlayerProvider. The constructor registers the column definitions
 * that Table turns into CREATE TABLE. createContentValues and getPOJO convert in each direction,
 * and the languages list is stored as a string produced by Mapper.string and parsed back with
 * Mapper.object. getFullName builds a display name from the name parts.
 */
package garrerio.android.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import garrerio.android.AzureApplication;
import garrerio.android.db.provider.PlayerProvider;
import garrerio.android.net.Mapper;
import garrerio.pojo.data.PlayerPOJO;

import java.util.Collection;
import java.util.List;

public class PlayerTable extends Table {
	public static final String TABLE_NAME = "player";
	
	public PlayerTable(Context context) {
		super(context);
		
		// username is the primary key; getPlayer appends it to the provider URI to fetch one row.
		addCol("username TEXT UNIQUE PRIMARY KEY");
		addCol("version INTEGER");
		addCol("firstName TEXT");
		addCol("lastName TEXT");
		addCol("countryId INTEGER");
		addCol("gender INTEGER");
		addCol("rating INTEGER");
		addCol("win INTEGER");
		addCol("loss INTEGER");
		addCol("draw INTEGER");
		addCol("lastMove NUMERIC");
		addCol("boardRating INTEGER");
		addCol("boardPos INTEGER");
		addCol("about TEXT");
		addCol("languages TEXT");
		addCol("facebookId TEXT");
		addCol("googleId TEXT");
		addCol("userType INTEGER");
	}
	
	private static ContentValues createContentValues(final PlayerPOJO p) {
		ContentValues v = new ContentValues();
			
		v.put("username", p.username);
		v.put("firstName", p.firstName);
		v.put("lastName", p.lastName);
		v.put("countryId", p.countryId);
		v.put("gender", p.gender);
		v.put("rating", p.rating);
		v.put("win", p.win);
		v.put("loss", p.loss);
		v.put("draw", p.draw);
		v.put("boardRating", p.boardRating);
		v.put("boardPos", p.boardPos);
		v.put("about", p.about);
		v.put("facebookId", p.facebookId);
		v.put("googleId", p.googleId);
		v.put("userType", p.userType);
		v.put("languages", Mapper.string(p.languages));
		
		return v;
	}
	
	/**
	 * Returns one ContentValues per player, in the collection's iteration order.
	 */
	public static ContentValues[] createContentValues(Collection<PlayerPOJO> playersL) {
		ContentValues[] cVals = new ContentValues[playersL.size()];
		int count = 0;
		for(PlayerPOJO player : playersL) {
			cVals[count++] = createContentValues(player);
		}
		return cVals;
	}
	
	/**
	 * The cursor must be positioned on a row. The languages text is parsed back into a List with
	 * Mapper.object.
	 */
	public static PlayerPOJO getPOJO(Cursor c) {
		PlayerPOJO g = new PlayerPOJO();
		
		g.username = c.getString(c.getColumnIndex("username"));
		g.firstName = c.getString(c.getColumnIndex("firstName"));
		g.lastName = c.getString(c.getColumnIndex("lastName"));
		g.countryId = c.getInt(c.getColumnIndex("countryId"));
		g.rating = c.getInt(c.getColumnIndex("rating"));
		g.win = c.getInt(c.getColumnIndex("win"));
		g.loss = c.getInt(c.getColumnIndex("loss"));
		g.draw = c.getInt(c.getColumnIndex("draw"));
		g.boardRating = c.getInt(c.getColumnIndex("boardRating"));
		g.boardPos = c.getInt(c.getColumnIndex("boardPos"));
		g.about = c.getString(c.getColumnIndex("about"));
		g.facebookId = c.getString(c.getColumnIndex("facebookId"));
		g.googleId = c.getString(c.getColumnIndex("googleId"));
		g.userType = c.getInt(c.getColumnIndex("userType"));

		g.languages = Mapper.object(c.getString(c.getColumnIndex("languages")), List.class);
		
		int cIndex;
		Integer tmp;
		
		cIndex = c.getColumnIndex("gender");
		// gender is copied only when the cell is not NULL, and the stored value 1 becomes true.
		tmp = c.getInt(cIndex);
		if (!c.isNull(cIndex) && tmp != null) {
			g.gender = tmp == 1;	
		}
		
		return g;	
	}
	
	public static String getUsername(Cursor c) {
		return c.getString(c.getColumnIndex("username"));
	}
	
	/**
	 * Looks up a single row by appending the username to the player URI, then reads the first row;
	 * null when there is no such player.
	 */
	public static PlayerPOJO getPlayer(String username) {
		Context c = AzureApplication.get();
		Cursor cursor = null;
		try{
	    	cursor = c.getContentResolver().query(Uri.withAppendedPath(PlayerProvider.URI_PLAYER, username), 
	    		null, null, null, null);
	    	if (!cursor.moveToFirst()) {
	    		return null;
	    	}
	    	PlayerPOJO p = getPOJO(cursor);
	    	cursor.close();
	    	return p;
    	}
    	finally {
    		if(cursor != null) cursor.close();
    	}
	}
	
	@Override
	public void createIndexes(List<String> sqlL) {
		sqlL.add("CREATE UNIQUE INDEX IF NOT EXISTS playerIndexId ON " + TABLE_NAME + " (username)");
	}

	@Override
	public String getName() {
		return TABLE_NAME;
	}
	
	/**
	 * Joins the two name parts with a space when both are non-empty, otherwise returns whichever
	 * one is non-empty. For example, first "X" and last "" give "X", and two null or empty parts
	 * give "".
	 */
	public static String getFullName(PlayerPOJO p) {
		if(p.firstName != null 
				&& p.firstName.length() > 0 
				&& p.lastName != null
				&& p.lastName.length() > 0) {
			return p.firstName + ' ' + p.lastName;
		}
		else if(p.firstName != null && p.firstName.length() > 0) return p.firstName;
		else if(p.lastName != null && p.lastName.length() > 0) return p.lastName;
		return "";
	}
}
