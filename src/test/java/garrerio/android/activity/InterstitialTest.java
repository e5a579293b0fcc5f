/*
 * Sets up a game on ChessServer, syncs it into the local database and opens it in PlayActivity.
 * The ad counter is then raised to its configured limit and a move is played. The test expects
 * AdActivity to start next, a toast for the move, and the counter to drop back below the limit.
 */
package garrerio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.Testing;
import garrerio.android.activity.main.play.PlayActivity;
import garrerio.android.bus.Broadcast;
import garrerio.android.db.provider.GameChessProvider;
import garrerio.android.db.table.GameChessTable;
import garrerio.android.prefs.PreferencesRemoteConfig;
import garrerio.checkerboard.android.BoardPosition;
import garrerio.checkerboard.android.CheckerboardUI;
import garrerio.server.ChessServer;

import com.google.ads.AdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Ads for a free player: once the configured number of actions is reached, the next move shows an
 * interstitial and the count starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

	private ChessServer server;

	@Before
	public void setUp() throws Exception {
		server = Testing.server();
		// Only the first player is logged in on the device; the second exists on the server as the
		// opponent.
		Testing.login(server.addPlayer("ann", "pw", "ann@example.org"));
		server.addPlayer("bob", "pw", "bob@example.org");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void interstitialAfterTheConfiguredActions() throws Exception {
		final long id = server.startGame("ann", "bob").id;
		// The sync runs off the main thread, so the next line waits until the game row exists in
		// GameChessTable.
		Broadcast.sync(true, true, false, null);
		Testing.waitFor(() -> GameChessTable.checkGameExists(id));
		Activity play = Robolectric.buildActivity(PlayActivity.class, new Intent(PlayActivity.ACTION_VIEWGAME)
				.putExtra("uri", Uri.withAppendedPath(GameChessProvider.URI_GAMECHESS, String.valueOf(id)).toString())).setup().get();
		// The board is the first child of its container; its settings hold the listener that every
		// tap goes through.
		final CheckerboardUI board = (CheckerboardUI) ((ViewGroup) play.findViewById(R.id.vBoardContainer)).getChildAt(0);
		final TextView opponent = (TextView) play.findViewById(R.id.vOpponentName);
		// Waiting for the opponent's name to be filled in ensures the game has loaded before any
		// move is made.
		Testing.waitFor(() -> opponent.length() > 0);
		// the actions a free player has made since the last ad
		for (int i = 0; i < PreferencesRemoteConfig.getActionsBeforeAd(); i++) {
			// For a limit of 5 this makes 5 increments, so the counter sits exactly at the limit
			// and the next action shows the ad.
			PreferencesRemoteConfig.incrementActionsBeforeAdCounter();
		}

		// e2-e4, tapped on the board and submitted from the action bar
		board.settings.eventListener.onClick(new BoardPosition(new Point(4, 1), board.settings));
		board.settings.eventListener.onClick(new BoardPosition(new Point(4, 3), board.settings));
		Testing.waitFor(() -> play.findViewById(R.id.submit_move) != null);
		play.findViewById(R.id.submit_move).performClick();

		Testing.waitFor(() -> shadowOf(play).peekNextStartedActivity() != null);
		assertEquals(AdActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
		// the move went through too, and the count of actions started again
		Testing.waitFor(() -> ShadowToast.getLatestToast() != null);
		// Strictly below the limit shows the count restarted rather than staying at or past it.
		assertTrue(PreferencesRemoteConfig.getActionsBeforeAdCounter() < PreferencesRemoteConfig.getActionsBeforeAd());
	}
}
