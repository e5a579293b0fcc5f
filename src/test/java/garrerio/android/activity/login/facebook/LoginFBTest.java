/*
 * Tests Facebook login on a device with one Facebook account in the shadow AccountManager. setUp
 * clears any active Session, opens LoginFBActivity and logs in until the choice between a new and
 * an existing player appears. One test registers a new player with a username and the first
 * country; the other links an existing server account by its password. Both expect the server
 * account to hold the Facebook id.
 */
package garrerio.android.activity.login.facebook;

import static garrerio.android.activity.login.LoginFlow.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.android.Testing;
import garrerio.android.activity.login.LoginUserPassFragment_;
import garrerio.server.ChessServer;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Facebook login: a new player registers, a player with an account links it by password. */
@RunWith(RobolectricTestRunner.class)
public class LoginFBTest {

	private static final String EMAIL = "ann.lee@example.org";
	private ChessServer server;
	private LoginFBActivity a;

	@Before
	public void setUp() throws Exception {
		server = Testing.server();
		shadowOf(AccountManager.get(AzureApplication.get())).addAccount(new Account(EMAIL, Session.ACCOUNT_TYPE));
		// Clearing the active Session keeps one test's login from carrying over into the next.
		Session.setActiveSession(null);
		a = Robolectric.buildActivity(LoginFBActivity.class).setup().get();
		click(a, R.id.loginButton);
		// The new-player button showing marks the Facebook login as finished.
		Testing.waitFor(() -> a.findViewById(R.id.newButton).isShown());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void newPlayerPicksUsernameAndCountry() throws Exception {
		click(a, R.id.newButton);
		shows(a, R.id.loggedInFragment, LoginFBUsernameFragment.class);
		usernameAndCountry(a, R.id.loggedInFragment, "annlee");

		endsOnMain(a);
		// The expected id comes from a GraphUser built from the same email as the device account.
		assertEquals(new GraphUser(EMAIL, true).getId(), server.accounts.get("annlee").facebookId);
	}

	@Test
	public void existingPlayerLinksByPassword() throws Exception {
		// This account's email differs from the Facebook one, so the match comes from the typed
		// username and password.
		server.addPlayer("annlee", "secret1", "ann@example.org");
		click(a, R.id.existingButton);
		shows(a, R.id.loggedInFragment, LoginUserPassFragment_.class);
		type(a, R.id.username, "annlee");
		type(a, R.id.password, "secret1");
		click(a, R.id.loginButton);

		endsOnMain(a);
		assertEquals(new GraphUser(EMAIL, true).getId(), server.accounts.get("annlee").facebookId);
	}
}
