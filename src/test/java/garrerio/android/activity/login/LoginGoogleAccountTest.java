/*
 * Drives the device-account branch of login through LoginFlow. setUp adds one Google account with
 * an auth token to the shadow AccountManager, opens the screen the start hands on to and taps the
 * standard login to reach the account list. Row 0 is that account and row 1 is "Another". The
 * tests cover a known email, a new email that must pick a free username, manual registration, and
 * lower-casing under a Turkish locale.
 */
package garrerio.android.activity.login;

import static garrerio.android.activity.login.LoginFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.android.Testing;
import garrerio.android.activity.login.googleplus.LoginGPActivity;
import garrerio.config.LoginMethod;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.server.ChessServer;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "Use an account on this device": a known Google email, a new one, and "Another". */
@RunWith(RobolectricTestRunner.class)
public class LoginGoogleAccountTest {

	private static final String EMAIL = "ann.lee@example.org";
	private ChessServer server;
	private LoginGPActivity a;

	@Before
	public void setUp() throws Exception {
		server = Testing.server();
		Account account = new Account(EMAIL, "com.google");
		shadowOf(AccountManager.get(AzureApplication.get())).addAccount(account);
		AccountManager.get(AzureApplication.get()).setAuthToken(account, "android", "token");
		// Throws ClassCastException if the start hands on to a screen other than LoginGPActivity.
		a = (LoginGPActivity) start();
		click(a, R.id.loginButtonStandard);
		shows(a, R.id.contentFragment, LoginSelectAccountFragment.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void knownEmailLogsIn() throws Exception {
		// The server account carries the device email, so picking the account logs in directly
		// with the GOOGLE method.
		server.addPlayer("annlee", "secret", EMAIL);
		pick(a, 0);

		endsOnMain(a);
		assertEquals(LoginMethod.GOOGLE, PreferencesLogin.getLoginMethod());
	}

	@Test
	public void newEmailPicksFreeUsernameAndCountry() throws Exception {
		// The taken username has a different email, so the device email is new to the server.
		server.addPlayer("annlee", "secret", "ann@example.org");
		pick(a, 0);
		shows(a, R.id.contentFragment, LoginUsernameFragment.class);
		type(a, R.id.username, "AnnLee");
		click(a, R.id.nextButton);
		// The mixed-case first choice clashes with the lower-case name already taken, so the
		// username check ignores case.
		Testing.waitFor(() -> a.getString(R.string.val_username_exists).equals(error(a, R.id.username)));
		usernameAndCountry(a, R.id.contentFragment, "AnnLee2");

		endsOnMain(a);
		// The account is stored under the lower-cased name and keeps the device email.
		assertEquals(EMAIL, server.accounts.get("annlee2").email);
		assertEquals("annlee2", PreferencesLogin.getCurrentUser().getUsername());
	}

	@Test
	public void anotherRegistersWithFreeUsernameAndEmail() throws Exception {
		server.addPlayer("annlee", "secret", "ann@example.org");
		pick(a, 1);
		shows(a, R.id.contentFragment, LoginStandardRegisterFragment_.class);
		type(a, R.id.vUsername, "AnnLee");
		type(a, R.id.vEmail, "bob@example.org");
		click(a, R.id.registerButton);
		Testing.waitFor(() -> a.getString(R.string.val_username_exists).equals(error(a, R.id.vUsername)));
		// Only the username clashes; the new email gets no error.
		assertNull(error(a, R.id.vEmail));

		type(a, R.id.vUsername, "bobby");
		click(a, R.id.registerButton);
		shows(a, R.id.contentFragment, LoginCountryFragment.class);
		pick(a, 0);

		endsOnMain(a);
		// The password saved on the device must match the one the server stored, although the test
		// never typed one.
		assertEquals(server.accounts.get("bobby").password, PreferencesLogin.getSavedPassword());
	}

	@Test
	public void turkishDeviceKeepsTheDottedI() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("tr"));
		try {
			pick(a, 1);
			shows(a, R.id.contentFragment, LoginStandardRegisterFragment_.class);
			type(a, R.id.vUsername, "IVANKA");
			type(a, R.id.vEmail, "IVANKA@example.org");
			click(a, R.id.registerButton);
			shows(a, R.id.contentFragment, LoginCountryFragment.class);
		} finally {
			// Restored in finally so that a failure cannot leave later tests running under the
			// Turkish locale.
			Locale.setDefault(locale);
		}
		assertEquals("ivanka", PreferencesLogin.getRegistrationRequest().getUsername());
		assertEquals("ivanka@example.org", PreferencesLogin.getRegistrationRequest().getDetails().getEmail());
	}
}
