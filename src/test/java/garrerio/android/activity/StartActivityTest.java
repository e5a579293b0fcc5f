/*
 * Checks both outcomes of StartActivity for a logged-in player. Normally it starts
 * ChessMainActivity and finishes. When the remote config names another package as the correct one,
 * it shows the upgrade dialog fragment instead, starts nothing and stays open.
 */
package garrerio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;

import garrerio.android.R;
import garrerio.android.Testing;
import garrerio.android.activity.main.ChessMainActivity;
import garrerio.android.prefs.Preferences;
import garrerio.server.ChessServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: a logged-in player goes to the main screen; a moved package shows the upgrade dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private ChessServer server;

	@Before
	public void setUp() throws Exception {
		server = Testing.server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loggedInPlayerGoesToMainScreen() {
		Testing.login(server.addPlayer("annlee", "secret1", "ann@example.org"));
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

		// getNextStartedActivity also consumes the intent; if nothing was started this throws a
		// NullPointerException rather than failing the assertion.
		assertEquals(ChessMainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void movedPackageShowsUpgradeDialogAndStays() {
		Testing.login(server.addPlayer("annlee", "secret1", "ann@example.org"));
		// A package name that is not this app's, so the start treats the install as moved.
		Preferences.setString("rconf_correctVersion", "org.example.chess");
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

		// Found by its fragment tag; if no such fragment exists, the getDialog call throws instead
		// of an assertion failing.
		Dialog upgrade = ((DialogFragment) start.getSupportFragmentManager().findFragmentByTag("upgrade")).getDialog();
		assertTrue(upgrade.isShowing());
		assertEquals(start.getString(R.string.update_moved_desc), ((android.widget.TextView) upgrade.findViewById(android.R.id.message)).getText().toString());
		assertNull(shadowOf(start).getNextStartedActivity());
		assertFalse(start.isFinishing());
	}
}
