package garrerio.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import garrerio.android.prefs.Preferences;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.config.LoginMethod;
import garrerio.server.ChessServer;

import java.util.concurrent.Callable;

/**
 * What the tests share: the server stand-in behind the app's server setting, a logged-in player,
 * and waiting for work on other threads (Volley, AsyncTask) while the paused main looper runs.
 */
public final class Testing {

	/** Starts the server stand-in and points the app's server setting at it. */
	public static ChessServer server() throws Exception {
		ChessServer server = ChessServer.start();
		Preferences.setString("rconf_serverURL", server.url());
		return server;
	}

	/** Logs the player in as a finished login leaves the app: name, apx and method stored. */
	public static void login(ChessServer.Account account) {
		// Cleared first, so values of an earlier login don't remain.
		PreferencesLogin.clear(AzureApplication.get());
		// Example: username "annlee" gives apx "annlee-apx"; written to the account too, so the
		// server and the app hold the same value.
		account.apx = account.player.username + "-apx";
		PreferencesLogin.setValues(account.player.username, null, account.player, account.apx, LoginMethod.STANDARD);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 400 rounds of 25 ms sleep make the ten seconds; time spent idling comes on top.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		// One last check after the loop, so the failure names the timeout.
		assertTrue("waited ten seconds", condition.call());
	}
}
