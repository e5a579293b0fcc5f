/*
 * Reuses the player table's columns and row mapping, but under its own table name, leaderboard.
 */
package garrerio.android.db.table;

import android.content.Context;

public class LeaderboardTable extends PlayerTable {
	public static final String TABLE_NAME = "leaderboard";
	
	public LeaderboardTable(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return TABLE_NAME;
	}
}
