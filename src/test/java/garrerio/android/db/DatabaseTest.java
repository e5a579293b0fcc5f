/*
 * Fills every user table through the providers and helpers (games, players, the leaderboard cache,
 * notifications and chat flags), then calls Database.wipeData. It checks that each of these is
 * empty while the country and language tables keep the row counts taken before the wipe.
 */
package garrerio.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import garrerio.android.AzureApplication;
import garrerio.android.db.access.LeaderboardDAO;
import garrerio.android.db.provider.GameChessProvider;
import garrerio.android.db.provider.GarrerioProvider;
import garrerio.android.db.provider.NotificationProvider;
import garrerio.android.db.provider.PlayerProvider;
import garrerio.android.db.table.ChatStatusTable;
import garrerio.android.db.table.GameChessTable;
import garrerio.android.db.table.NotificationTable;
import garrerio.android.db.table.PlayerTable;
import garrerio.pojo.data.GameChessPOJO;
import garrerio.pojo.data.PlayerPOJO;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logging out wipes what belongs to the user and keeps the reference lists.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/**
	 * Counts the rows behind any provider URI and closes the cursor each time, so the test can
	 * call it as often as it likes.
	 */
	private static int rows(ContentResolver cr, Uri uri) {
		Cursor c = cr.query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void wipeDataEmptiesUserTablesAndKeepsCountriesAndLanguages() {
		ContentResolver cr = AzureApplication.get().getContentResolver();
		GameChessPOJO g = new GameChessPOJO();
		g.id = 7L;
		cr.bulkInsert(GameChessProvider.URI_GAMECHESS, GameChessTable.createContentValues(Collections.singleton(g)));
		PlayerPOJO p = new PlayerPOJO();
		p.username = "bob";
		cr.bulkInsert(PlayerProvider.URI_PLAYER, PlayerTable.createContentValues(Collections.singleton(p)));
		// bob goes into both the player table and the leaderboard cache, so the wipe has to clear
		// each of them separately.
		LeaderboardDAO.savePlayers(Collections.singleton(p));
		cr.insert(NotificationProvider.URI_NOTIFICATION, NotificationTable.createContentValues("1", 7L, null));
		ChatStatusTable.setChatStatus(7, true);
		int countries = rows(cr, GarrerioProvider.URI_COUNTRY);
		int languages = rows(cr, GarrerioProvider.URI_LANGUAGE);

		Database.wipeData(AzureApplication.get());

		assertEquals(0, rows(cr, GameChessProvider.URI_GAMECHESS_CURRENT));
		assertEquals(0, rows(cr, Uri.withAppendedPath(PlayerProvider.URI_PLAYER, "bob")));
		assertNull(PlayerTable.getPlayer("bob"));
		assertEquals(0, rows(cr, PlayerProvider.URI_PLAYER_LEADERBOARD));
		assertEquals(0, rows(cr, NotificationProvider.URI_NOTIFICATION));
		assertEquals(0, ChatStatusTable.getStatusCount());
		// Requiring 12 countries before the wipe keeps the kept-count checks from passing on two
		// empty tables.
		assertEquals(12, countries);
		assertEquals(countries, rows(cr, GarrerioProvider.URI_COUNTRY));
		assertEquals(languages, rows(cr, GarrerioProvider.URI_LANGUAGE));
	}
}
