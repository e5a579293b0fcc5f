/*
 * Saves players through LeaderboardDAO and reads them back through the leaderboard URI of
 * PlayerProvider. It then checks that removeAll both empties that URI and notifies an observer on
 * a cursor that is still open, which is how a list showing the page learns of the change.
 */
package garrerio.android.db.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.ContentObserver;
import android.database.Cursor;

import garrerio.android.AzureApplication;
import garrerio.android.db.provider.PlayerProvider;
import garrerio.pojo.data.PlayerPOJO;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cached leaderboard page behind the leaderboard list.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardDAOTest {

	private static PlayerPOJO player(String name, int rating) {
		PlayerPOJO p = new PlayerPOJO();
		p.username = name;
		p.rating = rating;
		return p;
	}

	@Test
	public void savedPlayersListUntilRemovedAndTheListHearsIt() {
		LeaderboardDAO.savePlayers(Arrays.asList(player("ann", 1500), player("bob", 1400)));
		// Saving ann again with a new rating leaves two rows, so a repeated username does not add
		// a row.
		LeaderboardDAO.savePlayers(Arrays.asList(player("ann", 1510)));
		Cursor c = AzureApplication.get().getContentResolver().query(PlayerProvider.URI_PLAYER_LEADERBOARD, null, null, null, null);
		assertEquals(2, c.getCount());
		final boolean[] told = new boolean[1];
		// A ContentObserver built with a null handler gets onChange on the notifying thread, so
		// the flag is already set when removeAll returns.
		c.registerContentObserver(new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				told[0] = true;
			}
		});

		LeaderboardDAO.removeAll();

		assertTrue(told[0]);
		// requery runs the query again on the same cursor, which then sees the emptied table.
		c.requery();
		assertEquals(0, c.getCount());
		c.close();
	}
}
