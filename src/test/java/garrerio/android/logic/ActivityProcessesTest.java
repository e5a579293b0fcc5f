/*
 * Checks the main menu's account jobs against the ChessServer from Testing, with ann logged in.
 * The leaderboard item shows a chooser when the Play Games client is connected and otherwise opens
 * LeaderboardActivity_ straight away. Change password goes through a dialog that checks the new
 * password locally before the server does. Logout clears the server session, the login preferences
 * and the local games, then starts the login screen. main() opens the main screen and waits for
 * the current user to be set, which each flow needs first.
 */
package garrerio.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.android.Testing;
import garrerio.android.activity.login.googleplus.LoginGPActivity;
import garrerio.android.activity.main.ChessMainActivity;
import garrerio.android.activity.main.leaderboard.LeaderboardActivity_;
import garrerio.android.db.table.GameChessTable;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.server.ChessServer;

import com.google.android.gms.common.AccountClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main menu's account jobs: the leaderboard chooser, change password and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityProcessesTest {

	private ChessServer server;
	private ChessServer.Account ann;

	@Before
	public void setUp() throws Exception {
		server = Testing.server();
		// ann's password is secret1, which the password tests type as the current one.
		ann = server.addPlayer("ann", "secret1", "ann@example.org");
		server.addPlayer("bob", "pw", "bob@example.org");
		Testing.login(ann);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ChessMainActivity main() throws Exception {
		ChessMainActivity main = Robolectric.buildActivity(ChessMainActivity.class).setup().get();
		// The login is applied after setup, so the menu is used only once a current user exists.
		Testing.waitFor(() -> PreferencesLogin.getCurrentUser() != null);
		return main;
	}

	@Test
	public void leaderboardChooserOffersPlayGamesBoardsWhenConnected() throws Exception {
		// Adding a Google account and choosing it lets the games client connect, which the chooser
		// needs.
		shadowOf(AccountManager.get(AzureApplication.get())).addAccount(new Account("ann@example.org", "com.google"));
		AccountClient.chooseFirstAccount(AzureApplication.get());
		ChessMainActivity main = main();
		Testing.waitFor(() -> main.getGamesClient().isConnected());

		shadowOf(main).clickMenuItem(R.id.menuLeaderboard);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// The chooser has three entries, and item 1 opens the Elo board through the Play Games
		// action, with the id taken from resources.
		assertEquals(3, chooser.getListView().getCount());
		shadowOf(chooser).clickOnItem(1);
		Intent elo = shadowOf(main).getNextStartedActivity();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", elo.getAction());
		assertEquals(main.getString(R.string.gms_leaderboard_elo), elo.getStringExtra("leaderboardId"));
	}

	@Test
	public void leaderboardOpensStraightWithoutGamesClient() throws Exception {
		ChessMainActivity main = main();
		// No account was added here, so the client is not connected and the menu starts
		// LeaderboardActivity_ directly.
		shadowOf(main).clickMenuItem(R.id.menuLeaderboard);
		assertEquals(LeaderboardActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Fills both fields and taps the positive button without waiting, so callers poll for the
	 * server's answer.
	 */
	private void changePassword(ChessMainActivity main, String current, String next) {
		shadowOf(main).clickMenuItem(R.id.menuChangePassword);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.vCurrentPassword)).setText(current);
		((EditText) dialog.findViewById(R.id.vNewPassword)).setText(next);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void changePasswordSavesTheNewOne() throws Exception {
		ChessMainActivity main = main();
		changePassword(main, "secret1", "secret2");
		// First the server's password changes, then the toast appears, and finally the saved
		// password must match, so later logins use the new one.
		Testing.waitFor(() -> "secret2".equals(ann.password));
		Testing.waitFor(() -> main.getString(R.string.password_changed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("secret2", PreferencesLogin.getSavedPassword());
	}

	@Test
	public void wrongCurrentPasswordIsRefused() throws Exception {
		ChessMainActivity main = main();
		changePassword(main, "wrong1", "secret2");
		// error_1000 is the toast shown for a wrong current password, and the server keeps
		// secret1.
		Testing.waitFor(() -> main.getString(R.string.error_1000).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("secret1", ann.password);
	}

	@Test
	public void invalidNewPasswordKeepsTheDialog() throws Exception {
		ChessMainActivity main = main();
		// "no" fails the local check, so the dialog stays open with the val_password error on the
		// new password field.
		changePassword(main, "secret1", "no");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.val_password), ((EditText) dialog.findViewById(R.id.vNewPassword)).getError().toString());
	}

	@Test
	public void logoutWipesLocalDataAndOpensLogin() throws Exception {
		server.startGame("ann", "bob");
		ChessMainActivity main = main();
		// The game must be in the local table first, so that logout can be seen to remove it.
		Testing.waitFor(() -> GameChessTable.checkGameExists(1L));

		shadowOf(main).clickMenuItem(R.id.menuLogout);
		Testing.waitFor(() -> main.isFinishing());
		// Logout must clear ann's apx on the server, the saved username and the local game, and
		// then start the Google+ login screen.
		assertNull(ann.apx);
		assertNull(PreferencesLogin.getUsername());
		assertFalse(GameChessTable.checkGameExists(1L));
		assertEquals(LoginGPActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
