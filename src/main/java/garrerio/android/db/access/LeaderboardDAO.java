package garrerio.android.db.access;

import android.content.ContentResolver;

import garrerio.android.AzureApplication;
import garrerio.android.db.provider.PlayerProvider;
import garrerio.android.db.table.PlayerTable;
import garrerio.pojo.data.PlayerPOJO;

import java.util.Collection;

/**
 * The cached leaderboard: the "leaderboard" table behind PlayerProvider.
 */
public final class LeaderboardDAO {

	private LeaderboardDAO() {
	}

	/**
	 * Empties the leaderboard and tells its list, which would otherwise keep the old rows when the
	 * next page brings none.
	 */
	public static void removeAll() {
		ContentResolver cr = AzureApplication.get().getContentResolver();
		cr.delete(PlayerProvider.URI_PLAYER_LEADERBOARD, null, null);
		// Sent even when there were no rows to delete.
		cr.notifyChange(PlayerProvider.URI_PLAYER_LEADERBOARD, null);
	}

	public static void savePlayers(Collection<PlayerPOJO> players) {
		// Adds to the rows already there; only removeAll empties the table.
		AzureApplication.get().getContentResolver().bulkInsert(PlayerProvider.URI_PLAYER_LEADERBOARD, PlayerTable.createContentValues(players));
	}
}
