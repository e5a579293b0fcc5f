/*
 * Maps chess games between GameChessPOJO objects and rows of the gamechess table, and answers
 * small lookups about stored games through the content resolver. The constructor registers the
 * column definitions with the Table base class, which builds the CREATE TABLE statement from them.
 * createContentValues turns games into rows for inserts, and getPOJO turns a cursor row back into
 * a game. Date fields are stored as epoch milliseconds and read back as Date objects, with SQL
 * NULL standing for a missing date in both directions. The static helpers get their Context from
 * AzureApplication.get() and close every cursor they open.
 */
package garrerio.android.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import garrerio.android.AzureApplication;
import garrerio.android.db.provider.GameChessProvider;
import garrerio.pojo.data.GameChessPOJO;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class GameChessTable extends Table {
	public static final String TABLE_NAME = "gamechess";
	
	public GameChessTable(Context context) {
		super(context);
		// _id is both the primary key and the key appended to the provider URI by checkGameExists
		// and sameGameVersion.
		addCol("_id INTEGER UNIQUE PRIMARY KEY");
		addCol("version INTEGER");
		addCol("created INTEGER");
		addCol("playerWhiteId TEXT");
		addCol("playerWhiteRating INTEGER");
		addCol("playerBlackId TEXT");
		addCol("playerBlackRating INTEGER");
		addCol("timeLimit INTEGER");
		addCol("board TEXT");
		addCol("nextMove INTEGER");
		addCol("lastMove INTEGER");
		addCol("lastMoveWhite INTEGER");
		addCol("lastMoveBlack INTEGER");
		addCol("moveLog TEXT");
		addCol("taken TEXT");
		addCol("invited TEXT");
		addCol("result TEXT");
		addCol("resultComment TEXT");
		addCol("promotionInProgress INTEGER");
		addCol("completed INTEGER");
		addCol("level INTEGER");
		addCol("drawOffer TEXT");
		addCol("chat TEXT");
		addCol("gameType INTEGER");
		addCol("minRating INTEGER");
		addCol("maxRating INTEGER");
		addCol("opponent TEXT");
		addCol("opponentCountryId INTEGER");
	}
	
	@Override
	public void createIndexes(List<String> sqlL) {
		sqlL.add("CREATE UNIQUE INDEX IF NOT EXISTS gameChessIndexId ON " + TABLE_NAME + " (_id)");
	}
	
	private static ContentValues createContentValues(final GameChessPOJO game) {
		ContentValues v = new ContentValues();
		v.put("_id", game.id);
		v.put("version", game.version);
		// A null Date is stored as SQL NULL; otherwise its getTime() milliseconds are stored, and
		// getPOJO reverses this.
		v.put("created", game.created != null ? game.created.getTime() : null);
		v.put("playerWhiteId", game.playerWhiteId);
		v.put("playerWhiteRating", game.playerWhiteRating);
		v.put("playerBlackId", game.playerBlackId);
		v.put("playerBlackRating", game.playerBlackRating);
		v.put("timeLimit", game.timeLimit);
		v.put("board", game.board);
		v.put("nextMove", game.nextMove);
		v.put("lastMove", game.lastMove != null ? game.lastMove.getTime() : null);
		v.put("lastMoveWhite", game.lastMoveWhite != null ? game.lastMoveWhite.getTime() : null);
		v.put("lastMoveBlack", game.lastMoveBlack != null ? game.lastMoveBlack.getTime() : null);
		v.put("moveLog", game.moveLog);
		v.put("taken", game.taken);
		v.put("invited", game.invited);
		v.put("result", game.result);
		v.put("resultComment", game.resultComment);
		v.put("promotionInProgress", game.promotionInProgress);
		v.put("completed", game.completed != null ? game.completed.getTime() : null);
		v.put("level", game.level);
		v.put("drawOffer", game.drawOffer);
		v.put("chat", game.chat);
		v.put("gameType", game.gameType);
		v.put("minRating", game.minRating);
		v.put("maxRating", game.maxRating);
		v.put("opponent", game.opponent);
		v.put("opponentCountryId", game.opponentCountryId);
		
		return v;
	}
	
	/**
	 * Returns one ContentValues per game, in the collection's iteration order; an empty collection
	 * gives an empty array.
	 */
	public static ContentValues[] createContentValues(Collection<GameChessPOJO> gamesL) {
		ContentValues[] cVals = new ContentValues[gamesL.size()];
		int count = 0;
		for(GameChessPOJO game : gamesL) {
			cVals[count++] = createContentValues(game);
		}
		return cVals;
	}
	
	/**
	 * The cursor must already be on a row, because every value is read from its current position.
	 * Columns are found by name, so their order in the query does not matter.
	 */
	public static GameChessPOJO getPOJO(Cursor c) {
		GameChessPOJO g = new GameChessPOJO();
		
		g.id = c.getLong(c.getColumnIndex("_id"));
		g.version = c.getInt(c.getColumnIndex("version"));
		g.playerWhiteId = c.getString(c.getColumnIndex("playerWhiteId"));
		g.playerBlackId = c.getString(c.getColumnIndex("playerBlackId"));
		g.timeLimit = c.getInt(c.getColumnIndex("timeLimit"));
		g.board = c.getString(c.getColumnIndex("board"));
		g.moveLog = c.getString(c.getColumnIndex("moveLog"));
		g.taken = c.getString(c.getColumnIndex("taken"));
		g.invited = c.getString(c.getColumnIndex("invited"));
		g.result = c.getString(c.getColumnIndex("result"));
		g.resultComment = c.getString(c.getColumnIndex("resultComment"));
		g.level = c.getInt(c.getColumnIndex("level"));
		g.drawOffer = c.getString(c.getColumnIndex("drawOffer"));
		g.chat = c.getString(c.getColumnIndex("chat"));
		g.gameType = c.getInt(c.getColumnIndex("gameType"));
		g.minRating = c.getInt(c.getColumnIndex("minRating"));
		g.maxRating = c.getInt(c.getColumnIndex("maxRating"));
		g.opponent = c.getString(c.getColumnIndex("opponent"));
		g.opponentCountryId = c.getInt(c.getColumnIndex("opponentCountryId"));
	
		// These four columns are copied only when the cell is not NULL, so a NULL leaves the POJO
		// field at its default value.
		int cIndex;
		Integer tmp;
		
		cIndex = c.getColumnIndex("playerWhiteRating");
		tmp = c.getInt(cIndex);
		if (!c.isNull(cIndex) && tmp != null) {
			g.playerWhiteRating = tmp;	
		}
		cIndex = c.getColumnIndex("playerBlackRating");
		tmp = c.getInt(cIndex);
		if (!c.isNull(cIndex) && tmp != null) {
			g.playerBlackRating = tmp;	
		}
		cIndex = c.getColumnIndex("nextMove");
		tmp = c.getInt(cIndex);
		if (!c.isNull(cIndex) && tmp != null) {
			// Stored integers become booleans here: 1 gives true and any other non-null value
			// gives false.
			g.nextMove = tmp == 1;	
		}
		cIndex = c.getColumnIndex("promotionInProgress");
		tmp = c.getInt(cIndex);
		if (!c.isNull(cIndex) && tmp != null) {
			g.promotionInProgress = tmp == 1;	
		}
		
		Long tmpDate;
		
		// Each date column follows the same rule: NULL gives a null Date, otherwise the stored
		// milliseconds are wrapped in new Date(millis).
		tmpDate = c.isNull(c.getColumnIndex("created")) ? null : c.getLong(c.getColumnIndex("created"));
		g.created = tmpDate != null ? new Date(tmpDate) : null;
		
		tmpDate = c.isNull(c.getColumnIndex("lastMove")) ? null : c.getLong(c.getColumnIndex("lastMove"));
		g.lastMove = tmpDate != null ? new Date(tmpDate) : null;
		
		tmpDate = c.isNull(c.getColumnIndex("lastMoveWhite")) ? null : c.getLong(c.getColumnIndex("lastMoveWhite"));
		g.lastMoveWhite = tmpDate != null ? new Date(tmpDate) : null;
		
		tmpDate = c.isNull(c.getColumnIndex("lastMoveBlack")) ? null : c.getLong(c.getColumnIndex("lastMoveBlack"));
		g.lastMoveBlack = tmpDate != null ? new Date(tmpDate) : null;
		
		tmpDate = c.isNull(c.getColumnIndex("completed")) ? null : c.getLong(c.getColumnIndex("completed"));
		g.completed = tmpDate != null ? new Date(tmpDate) : null;
		
		return g;	
	}
	
	/**
	 * Reads the single value in the first column of the first row returned by the count URI. The
	 * cursor is closed in the finally block even if reading it throws.
	 */
	public static int getMovesCount() {
		Context c = AzureApplication.get();
		Cursor cursor = null;
		try {
			cursor = c.getContentResolver().query(GameChessProvider.URI_GAMECHESS_ACTION_COUNT, 
					null, null, null, null);
			cursor.moveToFirst();
			return cursor.getInt(0);
		}
		finally {
			if(cursor != null) cursor.close();
		}
	}
	
    /**
     * Queries the game URI with the id appended and returns true only when exactly one row comes
     * back, so zero rows gives false.
     */
    public static boolean checkGameExists(Long id) {
    	Context c = AzureApplication.get();
    	Cursor cursor = null;
    	try{
	    	cursor = c.getContentResolver().query(Uri.withAppendedPath(GameChessProvider.URI_GAMECHESS, String.valueOf(id)), 
	    		null, null, null, null);
	    	return cursor.getCount() == 1;
    	}
    	finally {
    		if(cursor != null) cursor.close();
    	}
    }
    
    /**
     * Gives false when no row exists for the id. Otherwise it loads the stored row and compares
     * its version. For example, with version 3 stored, an argument of 3 gives true and 4 gives
     * false.
     */
    public static boolean sameGameVersion(Long id, int version) {
    	Context c = AzureApplication.get();
    	Cursor cursor = null;
    	try{
	    	cursor = c.getContentResolver().query(Uri.withAppendedPath(GameChessProvider.URI_GAMECHESS, String.valueOf(id)), 
	    		null, null, null, null);
	    	if(cursor.getCount() < 1) {
	    		return false;
	    	}
	    	cursor.moveToFirst();
	    	GameChessPOJO g = getPOJO(cursor);
	    	return version == g.version;
    	}
    	finally {
    		if(cursor != null) cursor.close();
    	}
    }

	@Override
	public String getName() {
		return TABLE_NAME;
	}
}
