/*
 * Covers the existing-account path of LoginGPActivity. setUp adds one player to the server, opens
 * the screen the start hands on to and taps through to the username and password fragment. The
 * tests log in, check field errors and a failed authentication, step back from the forgot form
 * with Up and Back until the activity finishes, and send a reset first for an unknown name, then
 * for a known email.
 */
package garrerio.android.activity.login;

import static garrerio.android.activity.login.LoginFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.Testing;
import garrerio.android.activity.login.googleplus.LoginGPActivity;
import garrerio.android.activity.login.googleplus.LoginGPStartFragment;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.server.ChessServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** "I already have an account": username and password, its messages, a forgotten password, Back and Up. */
@RunWith(RobolectricTestRunner.class)
public class LoginUserPassTest {

	private ChessServer server;
	private LoginGPActivity a;

	@Before
	public void setUp() throws Exception {
		server = Testing.server();
		server.addPlayer("annlee", "secret1", "ann@example.org");
		a = (LoginGPActivity) start();
		click(a, R.id.existingButton);
		shows(a, R.id.contentFragment, LoginUserPassFragment_.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void usernameAndPasswordLogIn() throws Exception {
		type(a, R.id.username, "annlee");
		type(a, R.id.password, "secret1");
		click(a, R.id.loginButton);

		endsOnMain(a);
		assertEquals("secret1", PreferencesLogin.getSavedPassword());
	}

	@Test
	public void emptyFieldsAndWrongPassword() throws Exception {
		click(a, R.id.loginButton);
		// Empty fields fail the app's own checks; the username message carries the length bounds 5
		// and 15.
		assertEquals(a.getString(R.string.val_username_length, 5, 15), error(a, R.id.username));
		assertEquals(a.getString(R.string.val_password), error(a, R.id.password));
		// No authenticate request reached the server, so validation stopped the login before any
		// network call.
		assertFalse(server.received.containsKey("/service/admin/authenticate"));

		type(a, R.id.username, "annlee");
		type(a, R.id.password, "wrong1");
		click(a, R.id.loginButton);
		Testing.waitFor(() -> a.getString(R.string.val_authfail).equals(error(a, R.id.username)));
		// A failed login clears the password field but keeps the activity open.
		assertEquals("", ((EditText) view(a, R.id.password)).getText().toString());
		assertFalse(a.isFinishing());
	}

	@Test
	public void upAndBackStepBackThenLeave() throws Exception {
		click(a, R.id.forgotButton);
		shows(a, R.id.contentFragment, LoginForgotFragment_.class);
		assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
		shows(a, R.id.contentFragment, LoginUserPassFragment_.class);
		// A lone key-down Back pops the username and password form back to the start fragment
		// instead of leaving the activity.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shows(a, R.id.contentFragment, LoginGPStartFragment.class);
		assertFalse(a.isFinishing());

		// With no fragments left to pop, a full down-and-up Back press reaches the activity and
		// finishes it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void forgotPasswordOfUnknownUserThenSent() throws Exception {
		click(a, R.id.forgotButton);
		shows(a, R.id.contentFragment, LoginForgotFragment_.class);
		type(a, R.id.vUsername, "nobody");
		click(a, R.id.vSendButton);
		// The unknown name gets an error on the same field, and no sent message appears.
		Testing.waitFor(() -> a.getString(R.string.val_useroremail_notexists).equals(error(a, R.id.vUsername)));

		type(a, R.id.vUsername, "ann@example.org");
		click(a, R.id.vSendButton);
		// A sent reset returns to the login form and leaves a dialog showing login_forgot_sent.
		shows(a, R.id.contentFragment, LoginUserPassFragment_.class);
		Dialog sent = ShadowDialog.getLatestDialog();
		assertTrue(sent.isShowing());
		assertEquals(a.getString(R.string.login_forgot_sent), ((TextView) sent.findViewById(android.R.id.message)).getText().toString());
	}
}
