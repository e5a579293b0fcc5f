/*
 * Drives LoginGPActivity under Robolectric against the ChessServer returned by Testing.server(),
 * with one Google account added to the shadow AccountManager before each test. The start, click,
 * shows, usernameAndCountry and endsOnMain steps come from the static LoginFlow import. A new
 * player picks a username and country, and the server account created for them must carry the
 * Google id and email. A player whose server record already has that id skips that step. Two tests
 * check the failure paths, a vanished account and a failed resolution, where the activity stays
 * open and shows its content.
 */
package garrerio.android.activity.login.googleplus;

import static garrerio.android.activity.login.LoginFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.view.View;

import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.android.Testing;
import garrerio.server.ChessServer;

import com.google.android.gms.plus.model.people.Person;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Google+ sign-in from the start screen: a new player registers, a known one logs straight in. */
@RunWith(RobolectricTestRunner.class)
public class LoginGPTest {

	/**
	 * Used both as the device account name and to build the Person whose id the server is checked
	 * against, so both sides see the same identity.
	 */
	private static final String EMAIL = "ann.lee@example.org";
	private ChessServer server;

	@Before
	public void setUp() throws Exception {
		server = Testing.server();
		// Added before any activity starts, so sign-in finds exactly this account of type
		// "com.google".
		shadowOf(AccountManager.get(AzureApplication.get())).addAccount(new Account(EMAIL, "com.google"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void newPlayerPicksUsernameAndCountry() throws Exception {
		LoginGPActivity a = (LoginGPActivity) start();
		click(a, R.id.loginButton);
		shows(a, R.id.contentFragment, LoginGPSignedInFragment.class);
		usernameAndCountry(a, R.id.contentFragment, "annlee");

		endsOnMain(a);
		ChessServer.Account ann = server.accounts.get("annlee");
		assertEquals(new Person(EMAIL).getId(), ann.googleId);
		assertEquals(EMAIL, ann.email);
	}

	@Test
	public void knownPlayerLogsStraightIn() throws Exception {
		// The seeded player's googleId equals the id sign-in with EMAIL reports, so the server
		// recognises them and the username step never appears.
		server.addPlayer("annlee", "secret", EMAIL).googleId = new Person(EMAIL).getId();
		LoginGPActivity a = (LoginGPActivity) start();
		click(a, R.id.loginButton);

		endsOnMain(a);
	}

	@Test
	public void noTokenSignsOutAndPostsNoLogin() throws Exception {
		// A paused executor holds every AsyncTask's background work until runAll, which opens a
		// gap between the click and the token fetch.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		LoginGPActivity a = (LoginGPActivity) start();
		click(a, R.id.loginButton);
		// Removed inside that gap, so when the held work runs it finds no account to get a token
		// for.
		shadowOf(AccountManager.get(AzureApplication.get())).removeAllAccounts();
		background.runAll();
		Testing.waitFor(() -> a.findViewById(R.id.contentContainer).getVisibility() == View.VISIBLE);

		// The authenticate endpoint must never have been called, as no token was obtained.
		assertFalse(server.received.containsKey("/service/admin/authenticate"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void failedSignInResolutionShowsTheContentAgain() throws Exception {
		LoginGPActivity a = (LoginGPActivity) start();
		// what the sign-in resolution answers when it fails
		a.onActivityResult(9001, Activity.RESULT_FIRST_USER, null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.contentContainer).getVisibility());
	}
}
