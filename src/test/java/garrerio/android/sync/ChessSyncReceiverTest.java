/*
 * Runs the app's sync against a ChessServer started directly, with ann (apx k1) logged in locally
 * and two games between ann and bob. sync sends the refresh broadcast and polls, idling the main
 * looper between 25 ms sleeps, until the stamp of the last current-games sync changes. The tests
 * then read what the sync left behind: the game and player providers, the remote config, the
 * server stats and the chat status. The server's URL goes into preferences first.
 */
package garrerio.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import garrerio.android.AzureApplication;
import garrerio.android.bus.Broadcast;
import garrerio.android.db.provider.GameChessProvider;
import garrerio.android.db.provider.PlayerProvider;
import garrerio.android.db.table.ChatStatusTable;
import garrerio.android.db.table.GameChessTable;
import garrerio.android.prefs.Preferences;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.prefs.PreferencesRemoteConfig;
import garrerio.android.prefs.PreferencesSync;
import garrerio.android.prefs.PreferencesToClient;
import garrerio.config.LoginMethod;
import garrerio.pojo.data.GameChessPOJO;
import garrerio.server.ChessServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sync job: Broadcast.sync reaches ChessSyncReceiver, which posts to the server stand-in and
 * stores the answer in the providers and preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class ChessSyncReceiverTest {

	private ChessServer server;

	@Before
	public void setUp() throws Exception {
		server = ChessServer.start();
		Preferences.setString("rconf_serverURL", server.url());
		// The server's apx for ann is k1, matching the one stored locally below, so secured calls
		// are accepted.
		server.addPlayer("ann", "pw", "ann@example.org").apx = "k1";
		server.addPlayer("bob", "pw", "bob@example.org");
		server.games.put(1L, game(1L));
		server.games.put(2L, game(2L));
		// Cleared first so that nothing remains from an earlier login.
		PreferencesLogin.clear(AzureApplication.get());
		PreferencesLogin.setValues("ann", null, null, "k1", LoginMethod.STANDARD);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Every game here has version 1, ann as white, bob as black and nextMove false.
	 */
	private static GameChessPOJO game(long id) {
		GameChessPOJO g = new GameChessPOJO();
		g.id = id;
		g.version = 1;
		g.playerWhiteId = "ann";
		g.playerBlackId = "bob";
		g.nextMove = false;
		return g;
	}

	/** Starts a refresh as the menu does and waits until its stamp is written. */
	private static void sync() throws InterruptedException {
		// The stamp before the broadcast; any change to it means this sync has written it.
		long before = PreferencesSync.getLastCurrentGamesSync();
		Broadcast.sync(true, true, false, null);
		// At most 400 rounds of 25 ms, about 10 s in all; each round idles the main looper so that
		// posted work runs.
		for (int i = 0; i < 400 && PreferencesSync.getLastCurrentGamesSync() == before; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue("sync finished", PreferencesSync.getLastCurrentGamesSync() != before);
	}

	@Test
	public void syncFillsGamesPlayersConfigAndStats() throws Exception {
		sync();

		Cursor c = AzureApplication.get().getContentResolver().query(GameChessProvider.URI_GAMECHESS_ACTION, null, null, null, null);
		// Both server games are stored.
		assertEquals(2, c.getCount());
		c.close();
		// bob, the opponent, is stored as a player under his username.
		c = AzureApplication.get().getContentResolver().query(Uri.withAppendedPath(PlayerProvider.URI_PLAYER, "bob"), null, null, null, null);
		assertEquals(1, c.getCount());
		c.close();
		assertEquals(Integer.valueOf(1), PreferencesRemoteConfig.getConfigVersion());
		assertEquals(server.url(), Preferences.getString("rconf_serverURL"));
		assertEquals(Integer.valueOf(2), PreferencesToClient.getOLDServerStats().getActiveUsers30days());
		assertNotNull(PreferencesLogin.getCurrentUser());
	}

	@Test
	public void deletedGameGoesWithItsChatStatus() throws Exception {
		sync();
		// Marks game 2 as having chat before the server deletes it.
		ChatStatusTable.setChatStatus(2, true);
		server.deleteGame(2);

		sync();

		// The second sync removes game 2 together with its chat flag, and keeps game 1.
		assertFalse(GameChessTable.checkGameExists(2L));
		assertFalse(ChatStatusTable.getChatStatus(2));
		assertTrue(GameChessTable.checkGameExists(1L));
	}
}
