/*
 * Drives the new game flows end to end under Robolectric against the ChessServer from Testing: a
 * player is logged in, the main screen is opened, a menu item is tapped or ActivityProcesses is
 * called, and then the NewGameActivity, dialogs and current games list that follow are driven. The
 * helpers run in a fixed order. as() wipes local state and opens a fresh main screen for one
 * player, next() picks up the screen that one started, create() taps Create and waits for the
 * toast and the finish, and listed() waits until the list matches. Each screen built through
 * open() goes into the shared opened list, so tearDown can close it.
 */
package garrerio.android.activity.newgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;

import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.android.Testing;
import garrerio.android.activity.main.ChessMainActivity;
import garrerio.android.activity.main.MainActivity;
import garrerio.android.db.Database;
import garrerio.android.logic.ActivityProcesses;
import garrerio.android.prefs.PreferencesSync;
import garrerio.pojo.data.GameChessPOJO;
import garrerio.server.ChessServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * New games, open games, a random opponent and invitations, by two players on the server
 * stand-in through the main screen's menu, the new game screen, the dialogs and the game lists.
 */
@RunWith(RobolectricTestRunner.class)
public class NewGameTest {

	private ChessServer server;
	private ChessServer.Account alice, bobby;

	@Before
	public void setUp() throws Exception {
		server = Testing.server();
		// Both accounts exist on the server before any screen opens, so a test can switch player
		// with as() and needs no further setup.
		alice = server.addPlayer("alice", "pw", "alice@example.org");
		bobby = server.addPlayer("bobby", "pw", "bobby@example.org");
	}

	/** Every screen the test opened, closed at its end so that no list outlives it. */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@After
	public void tearDown() {
		// Each controller is taken down in lifecycle order: pause, then stop, then destroy. The
		// list is static and shared by all tests, so it must be cleared, or the next test would
		// destroy these screens again.
		for (ActivityController<?> screen : opened) {
			screen.pause().stop().destroy();
		}
		opened.clear();
		// A new server is made in each setUp, so each test stops its own.
		server.stop();
	}

	@Test
	public void openGameIsJoinedFromOpenGames() throws Exception {
		// Only the near-my-rating box is changed, so every other field of the new game stays at
		// its default.
		MainActivity main = as(alice);
		shadowOf(main).clickMenuItem(R.id.menu_new);
		NewGameActivity newGame = next(main);
		// near my rating: 1200 gives 1100 to 1300
		((CheckBox) newGame.findViewById(R.id.vRateLimit)).setChecked(true);
		// setUp made a fresh server with no games, so after create the only value in server.games
		// is alice's game.
		create(newGame, "Game created. Waiting for an opponent.");
		GameChessPOJO g = server.games.values().iterator().next();
		assertEquals(Integer.valueOf(1100), g.minRating);
		// A plain new game keeps a time limit of 0, while an invitation defaults to 3, as the
		// invitation test shows.
		assertEquals(Integer.valueOf(0), g.timeLimit);

		// Switching to bobby wipes alice's local data, so whatever bobby's screens show comes from
		// the server for him.
		main = as(bobby);
		shadowOf(main).clickMenuItem(R.id.menuOpenGames);
		// Item 0 of the openGames dialog is alice's game, the only open one. Item 0 of the
		// optionsMenu dialog that follows is the join, as the toast confirms.
		shadowOf((AlertDialog) dialog(main, "openGames").getDialog()).clickOnItem(0);
		shadowOf((AlertDialog) dialog(main, "optionsMenu").getDialog()).clickOnItem(0);
		toast("You joined a game with alice.");
		// The colours are not fixed, so the check takes whichever side alice does not hold and
		// expects bobby there.
		assertEquals("bobby", "alice".equals(g.playerWhiteId) ? g.playerBlackId : g.playerWhiteId);
		// Calling as(alice) logs her in again on a wiped device, so her list has to come back from
		// the server with the joined game.
		listed(main, g.id);
		listed(as(alice), g.id);
	}

	@Test
	public void newGameJoinsAWaitingOpenGame() throws Exception {
		// bobby's waiting game gets id 1, so alice's plain new game joins it instead of creating
		// one; her being white shows she took the empty seat.
		server.startGame(null, "bobby");
		MainActivity main = as(alice);
		shadowOf(main).clickMenuItem(R.id.menu_new);
		create(next(main), "You joined a game with bobby.");
		assertEquals("alice", server.games.get(1L).playerWhiteId);
	}

	@Test
	public void noOpenGameOffersANewGame() throws Exception {
		MainActivity main = as(alice);
		shadowOf(main).clickMenuItem(R.id.menuOpenGames);
		((AlertDialog) dialog(main, "noGames").getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(next(main).getIntent().hasExtra("invite"));
	}

	@Test
	public void invitationIsAcceptedAndAnotherDeclined() throws Exception {
		MainActivity main = as(alice);
		// Two identical invitations to bobby are sent, and the server numbers them 1 and 2 in
		// creation order, which the ids below rely on.
		for (int i = 0; i < 2; i++) {
			ActivityProcesses.showNewGame(true, "bobby", main);
			create(next(main), "Invitation sent to bobby.");
		}
		long accepted = 1, declined = 2;
		// the invite's default, the third entry of time_limit_invite
		assertEquals(Integer.valueOf(3), server.games.get(accepted).timeLimit);

		main = as(bobby);
		// bobby's current list must show both invitations before either is answered.
		ListFragment list = listed(main, accepted, declined);
		// In the invitation's dialog, item 1 accepts and item 2 declines, as the two toasts
		// confirm.
		answer(list, accepted, 1, "Invitation accepted.");
		answer(list, declined, 2, "Invitation declined.");
		// Accepting clears the invited field; declining removes the game from the server entirely.
		assertNull(server.games.get(accepted).invited);
		assertFalse(server.games.containsKey(declined));
		// Afterwards only the accepted game is listed, for bobby and for alice on a freshly wiped
		// device.
		listed(main, accepted);
		listed(as(alice), accepted);
	}

	@Test
	public void randomOpponentIsInvited() throws Exception {
		MainActivity main = as(alice);
		shadowOf(main).clickMenuItem(R.id.menuRandom);
		((AlertDialog) dialog(main, "random").getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		create(next(main), "Invitation sent to bobby.");
		listed(main, 1L);
		listed(as(bobby), 1L);
	}

	@Test
	public void emptyOpponentNameIsRefused() throws Exception {
		MainActivity main = as(alice);
		// A null opponent leaves the name field empty. Create must then set the length error and
		// send no request, and server.received, keyed by request path, has no newGame entry.
		ActivityProcesses.showNewGame(true, null, main);
		NewGameActivity newGame = next(main);
		newGame.findViewById(R.id.save_menu_item).performClick();
		assertEquals("Use 5 to 15 characters.", ((EditText) newGame.findViewById(R.id.vOpponent)).getError().toString());
		assertFalse(server.received.containsKey("/service/secured/chess/newGame"));
	}

	/** The player's main screen on a device of their own: an empty database, then their sync. */
	private static MainActivity as(ChessServer.Account player) throws Exception {
		// Wiping the database and the sync preferences before login makes each call behave like a
		// fresh device, so lists hold only what the server sends this player.
		Database.wipeData(AzureApplication.get());
		PreferencesSync.clear(AzureApplication.get());
		Testing.login(player);
		return open(Robolectric.buildActivity(ChessMainActivity.class));
	}

	private static NewGameActivity next(MainActivity main) {
		// Runs the pending main looper tasks, so the activity start posted by the click is
		// recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Fails at once if the previous screen started anything other than the new game screen.
		assertEquals(NewGameActivity.class.getName(), intent.getComponent().getClassName());
		return open(Robolectric.buildActivity(NewGameActivity.class, intent));
	}

	private static <T extends Activity> T open(ActivityController<T> screen) {
		// The controller is recorded before setup(), which takes the activity through create,
		// start and resume.
		opened.add(screen);
		return screen.setup().get();
	}

	/** Taps Create and waits for the server's answer. */
	private static void create(NewGameActivity newGame, String toast) throws Exception {
		newGame.findViewById(R.id.save_menu_item).performClick();
		toast(toast);
		// isFinishing turns true once the screen has closed itself after the server's answer.
		Testing.waitFor(() -> newGame.isFinishing());
	}

	private static void toast(String text) throws Exception {
		// Only the newest toast counts, so an older matching toast that another toast has replaced
		// will not pass.
		Testing.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static DialogFragment dialog(MainActivity main, String tag) throws Exception {
		// The dialog fragment is added after the click rather than during it, so its tag is polled
		// before the cast.
		Testing.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Opens the current games list and waits until it shows just these games. */
	private static ListFragment listed(MainActivity main, Long... ids) throws Exception {
		main.slideMenuClick(R.id.menu_current);
		List<Long> want = Arrays.asList(ids);
		// The lists are compared as sets with containsAll in both directions, so order and
		// duplicates do not matter. A null adapter counts as empty, so calling listed with no ids
		// passes on an empty list or one not yet loaded.
		Testing.waitFor(() -> {
			ListFragment list = (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.vPagerPane);
			ListAdapter a = list.getListAdapter();
			List<Long> shown = new ArrayList<Long>();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				shown.add(a.getItemId(i));
			}
			return shown.containsAll(want) && want.containsAll(shown);
		});
		// The fragment is looked up again after the wait, because the one found inside the lambda
		// is not visible here.
		return (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.vPagerPane);
	}

	/** Taps the invitation's row and picks the dialog's item. */
	private static void answer(ListFragment list, long id, int item, String toast) throws Exception {
		// Rows are matched by adapter item id, which is the game id, so the game's position in the
		// list does not matter.
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			if (list.getListAdapter().getItemId(i) == id) {
				shadowOf(list.getListView()).performItemClick(i);
			}
		}
		// Clicking the row opens an AlertDialog, and the newest such dialog is taken as the
		// invitation's.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		toast(toast);
	}
}
