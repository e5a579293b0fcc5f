/*
 * Exercises ChessMainActivity, the screen a logged-in player reaches, against a ChessServer
 * holding two players and two running games between them. Each test launches the activity through
 * launch(), which waits until both the current-games and past-games syncs have stamped their
 * times. Small helpers read the home page counters, find the list shown in the pager pane, tap
 * action bar items and the app icon, and pop the next started intent. They are used to check
 * counts, list rows and paging, menu targets, the achievements entry, the intro showcase, Home
 * navigation and the two-pane tablet layout. Server state changed after launch only shows once the
 * test triggers a refresh.
 */
package garrerio.android.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ListView;
import android.widget.TextView;

import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.android.Testing;
import garrerio.android.activity.main.leaderboard.LeaderboardActivity_;
import garrerio.android.activity.main.play.ChatFragment_;
import garrerio.android.activity.main.play.ChessPlayFragment_;
import garrerio.android.activity.newgame.NewGameActivity;
import garrerio.android.activity.profile.ProfileActivity_;
import garrerio.android.db.table.ChatStatusTable;
import garrerio.android.prefs.PreferencesShowcase;
import garrerio.android.prefs.PreferencesSync;
import garrerio.pojo.data.GameChessPOJO;
import garrerio.server.ChessServer;

import com.github.espiandev.showcaseview.ShowcaseView;
import com.google.android.gms.common.AccountClient;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The hub a logged-in player lands on: the home page, the game lists, the menu that reaches the
 * other jobs, the intro showcase, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ChessServer server;
	private ChessServer.Account ann;

	@Before
	public void setUp() throws Exception {
		// Both games are between the same two players with the order of names swapped, which gives
		// the home page 2 current games of which 1 needs the player's action.
		server = Testing.server();
		ann = server.addPlayer("ann", "pw", "ann@example.org");
		server.addPlayer("bob", "pw", "bob@example.org");
		server.startGame("ann", "bob");
		server.startGame("bob", "ann");
		Testing.login(ann);
		// Off by default so the showcase does not cover the views under test; only
		// introShowcaseShowsOnce turns it back on.
		PreferencesShowcase.setShowIntro(false);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A game ann has won. */
	private void won() {
		// Setting a result and a completion date turns a new game into a finished one, so each
		// call adds one past game that the player won.
		GameChessPOJO g = server.startGame("ann", "bob");
		g.result = "ann";
		g.resultComment = "Checkmate";
		g.completed = new Date();
	}

	/** The hub as the start opens it, once its first syncs are in. */
	private ChessMainActivity launch() throws Exception {
		ChessMainActivity a = Robolectric.buildActivity(ChessMainActivity.class).setup().get();
		// Zero stands for "never synced", so this returns only once both game lists have been
		// fetched at least once.
		Testing.waitFor(() -> PreferencesSync.getLastCurrentGamesSync() != 0 && PreferencesSync.getLastPastGamesSync() != 0);
		return a;
	}

	private static String counter(Activity a, int id) {
		// Each home page entry keeps its number in the third child of its group, e.g. "2" for
		// current games.
		return ((TextView) ((ViewGroup) a.findViewById(id)).getChildAt(2)).getText().toString();
	}

	private static ListView list(MainActivity a) {
		Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.vPagerPane);
		// Null while the pane holds a non-list fragment such as the home page, or before the list
		// view exists; callers poll with waitFor until it is not null.
		return f instanceof ListFragment && f.getView() != null ? ((ListFragment) f).getListView() : null;
	}

	/** Taps a menu entry in the action bar or its overflow, if it shows. */
	private static MenuItem menu(Activity a, int id) {
		// Uses the first ActionMenuView in the window, which holds both the bar and its overflow
		// items.
		android.view.Menu bar = find(a.getWindow().getDecorView(), ActionMenuView.class).getMenu();
		MenuItem item = bar.findItem(id);
		// Hidden items are returned without a tap, so a caller can assert on isVisible without
		// triggering them.
		if (item.isVisible()) {
			bar.performIdentifierAction(id, 0);
			// Idling the main looper runs the work the menu action posted before the caller checks
			// its effect.
			shadowOf(getMainLooper()).idle();
		}
		return item;
	}

	/** Taps the app icon. */
	private static void home(Activity a) {
		View v = a.findViewById(android.R.id.home);
		// The click listener may sit on an ancestor of the home icon view, so this climbs until it
		// finds the view that takes taps.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		assertTrue("the icon takes taps", v.isEnabled());
		v.performClick();
		shadowOf(getMainLooper()).idle();
	}

	private static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Explicit intents give the target class name; implicit ones give action, a space and
		// data, e.g. "...VIEW_ACHIEVEMENTS null" when there is no data. Each call consumes one
		// started intent, so repeated calls see them in start order.
		return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> type) {
		// Depth-first in child order, returning the first match or null when none is in the tree.
		if (type.isInstance(v)) {
			return (T) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void homePageShowsPlayerCountersAndServerStats() throws Exception {
		ChessMainActivity a = launch();
		TextView activeGames = (TextView) a.findViewById(R.id.vActiveGames);
		// The server statistic is written with a leading space, so " 2" is what the view holds for
		// two active games.
		Testing.waitFor(() -> "2".equals(counter(a, R.id.vCurrentGames)) && " 2".equals(activeGames.getText().toString()));

		ViewGroup header = (ViewGroup) a.findViewById(R.id.vUsernameTextHeader);
		assertEquals("ann", ((TextView) header.getChildAt(0)).getText().toString());
		// 1200 is the rating the player has without any rated result.
		assertEquals("1200", ((TextView) header.getChildAt(1)).getText().toString());
		assertEquals("1", counter(a, R.id.vActionRequired));
		assertEquals(View.VISIBLE, a.findViewById(R.id.vServerStats).getVisibility());
		// Two active users, one for each account added in setUp.
		assertEquals(" 2", ((TextView) a.findViewById(R.id.vActiveUsers)).getText().toString());
	}

	@Test
	public void homeEntriesOpenTheListsOfGamesWithTheirChatMarks() throws Exception {
		// Adds a third game that is already won, so the past games list has one row.
		won();
		// Flags chat as unread for game id 1; the single action-required row is expected to carry
		// the new-chat mark.
		ChatStatusTable.setChatStatus(1, true);
		ChessMainActivity a = launch();

		// Each pair holds a home page entry and the number of rows its list must show.
		int[][] entries = { { R.id.vActionRequired, 1 }, { R.id.vCurrentGames, 2 }, { R.id.vPastGames, 1 } };
		for (int[] entry : entries) {
			a.findViewById(entry[0]).performClick();
			// getCount counts adapter rows, getChildCount the rows laid out; both are needed
			// because the next line reads a laid-out row.
			Testing.waitFor(() -> list(a) != null && list(a).getCount() == entry[1] && list(a).getChildCount() == entry[1]);
			assertEquals("bob (1200)", ((TextView) list(a).getChildAt(0).findViewById(R.id.vUsername)).getText().toString());
			// Returns to the home page so the next entry view can be clicked.
			a.getSupportFragmentManager().popBackStackImmediate();
		}
		a.findViewById(R.id.vActionRequired).performClick();
		Testing.waitFor(() -> list(a) != null && list(a).getChildCount() == 1);
		assertEquals(View.VISIBLE, list(a).getChildAt(0).findViewById(R.id.vChatNew).getVisibility());
	}

	@Test
	public void pastGamesLoadOlderPagesWhenTheBottomIsReached() throws Exception {
		// Twelve finished games, two more than the first page of 10 rows holds.
		for (int i = 0; i < 12; i++) {
			won();
		}
		ChessMainActivity a = launch();
		a.findViewById(R.id.vPastGames).performClick();
		Testing.waitFor(() -> list(a) != null && list(a).getCount() == 10);

		// Selecting the last loaded row, index 9, counts as reaching the bottom and fetches the
		// remaining 2; the stored cursor then reads "12".
		list(a).setSelection(9);
		Testing.waitFor(() -> list(a).getCount() == 12);
		assertEquals("12", PreferencesSync.getPastGamesCursor());
	}

	@Test
	public void refreshSyncsAndTheNewRatingReachesTheHomePage() throws Exception {
		ChessMainActivity a = launch();
		// Made after launch, so the third current game and rating 1234 can only reach the screen
		// through the refresh.
		server.startGame("bob", "ann");
		ann.player.rating = 1234;

		menu(a, R.id.refresh);

		Testing.waitFor(() -> "3".equals(counter(a, R.id.vCurrentGames)));
		ViewGroup header = (ViewGroup) a.findViewById(R.id.vUsernameTextHeader);
		Testing.waitFor(() -> "1234".equals(((TextView) header.getChildAt(1)).getText().toString()));
	}

	@Test
	public void menuEntriesReachTheirJobs() throws Exception {
		ChessMainActivity a = launch();

		menu(a, R.id.menu_new);
		assertEquals(NewGameActivity.class.getName(), started(a));
		menu(a, R.id.menuLeaderboard);
		assertEquals(LeaderboardActivity_.class.getName(), started(a));
		menu(a, R.id.menuProfile);
		assertEquals(ProfileActivity_.class.getName(), started(a));
		menu(a, R.id.menuForum);
		assertEquals(Intent.ACTION_VIEW + " " + a.getString(R.string.url_forum), started(a));
		menu(a, R.id.menuFacebook);
		assertEquals(Intent.ACTION_VIEW + " " + a.getString(R.string.url_facebook_page), started(a));
		menu(a, R.id.menuTwitter);
		assertEquals(Intent.ACTION_VIEW + " " + a.getString(R.string.url_twitter_page), started(a));
		// Without a connected games client the achievements item stays hidden, so menu() returns
		// it untapped.
		assertFalse("no games client", menu(a, R.id.menuAchievements).isVisible());
		// These entries start no activity; each is checked by the request path the server recorded
		// under /service/secured/.
		for (Object[] entry : new Object[][] { { R.id.menuOpenGames, "chess/openGames" }, { R.id.menuRandom, "player/random" },
				{ R.id.menuLogout, "admin/logout" } }) {
			menu(a, (Integer) entry[0]);
			Testing.waitFor(() -> server.received.containsKey("/service/secured/" + entry[1]));
		}
	}

	@Test
	public void achievementsShowOnceTheGamesClientConnects() throws Exception {
		// An account of the games client's type, chosen as the one to use, lets the games client
		// connect after launch.
		shadowOf(AccountManager.get(AzureApplication.get())).addAccount(new Account("ann@example.org", AccountClient.ACCOUNT_TYPE));
		AccountClient.chooseFirstAccount(AzureApplication.get());
		ChessMainActivity a = launch();
		// menu() taps the item as soon as it turns visible, so the achievements intent has been
		// started by the time the wait ends.
		Testing.waitFor(() -> menu(a, R.id.menuAchievements).isVisible());

		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS null", started(a));
	}

	@Test
	public void introShowcaseShowsOnce() throws Exception {
		PreferencesShowcase.setShowIntro(true);
		ChessMainActivity a = launch();

		// The showcase's message text sits in its second child; the first step points at the new
		// game menu, the second at Home.
		ShowcaseView first = find(a.getWindow().getDecorView(), ShowcaseView.class);
		assertEquals(a.getString(R.string.sv_newgame_menu), ((TextView) first.getChildAt(1)).getText().toString());
		first.performClick();
		ShowcaseView second = find(a.getWindow().getDecorView(), ShowcaseView.class);
		assertEquals(a.getString(R.string.sv_home_menu), ((TextView) second.getChildAt(1)).getText().toString());
		second.performClick();
		assertNull(find(a.getWindow().getDecorView(), ShowcaseView.class));

		// A second activity without the flag being reset shows no showcase, so having seen the
		// intro once is remembered.
		ChessMainActivity again = Robolectric.buildActivity(ChessMainActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		assertNull(find(again.getWindow().getDecorView(), ShowcaseView.class));
	}

	@Test
	public void homeLeadsBackToTheHomePageAndKeepsTheHubOpen() throws Exception {
		ChessMainActivity a = launch();
		a.findViewById(R.id.vCurrentGames).performClick();
		Testing.waitFor(() -> list(a) != null);

		// The first Home tap leaves a game list for the home page; the second, from the home page,
		// must leave the activity running.
		home(a);
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.vPagerPane) instanceof HomePageFragment);
		home(a);
		assertFalse(a.isFinishing());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void largeTabletsShowATappedGameBesideTheList() throws Exception {
		ChessMainActivity a = launch();
		a.findViewById(R.id.vCurrentGames).performClick();
		Testing.waitFor(() -> list(a) != null && list(a).getChildCount() == 2);

		// Clicks row 0 with its real item id, which the activity keeps as currentGameId and opens
		// in the content pane with chat in the hidden pane.
		list(a).performItemClick(list(a).getChildAt(0), 0, list(a).getItemIdAtPosition(0));
		shadowOf(getMainLooper()).idle();

		assertEquals(Long.valueOf(list(a).getItemIdAtPosition(0)), a.currentGameId);
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.vContentPane) instanceof ChessPlayFragment_);
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.vHiddenPane) instanceof ChatFragment_);
	}
}
