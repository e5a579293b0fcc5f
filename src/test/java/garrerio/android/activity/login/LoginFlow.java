package garrerio.android.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import garrerio.android.R;
import garrerio.android.Testing;
import garrerio.android.activity.StartActivity;
import garrerio.android.activity.main.ChessMainActivity;
import garrerio.android.prefs.PreferencesLogin;

import org.robolectric.Robolectric;

/** Walks the login screens as a user does: the real start, views, fields and buttons. */
public final class LoginFlow {

	/** Launches the app as the launcher does and opens the screen the start hands on to. */
	public static Activity start() throws Exception {
		// Precondition: the start hands on to another screen; next is not checked for null.
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		// The next screen is built with the start's own intent, extras included.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}

	/** The view with that id that is on screen: screens may hide others with the same id. */
	public static View view(Activity a, int id) {
		// Searches from the decor view, so views outside the content area are found as well.
		return shown(a.getWindow().getDecorView(), id);
	}

	private static View shown(View v, int id) {
		// isShown needs the view and all its ancestors visible; a hidden match is passed over and
		// the search goes on.
		if (v.getId() == id && v.isShown()) {
			return v;
		}
		// Depth first in child order; the first shown match wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Throws when no shown view has the id or when the view is not an EditText.
	 */
	public static void type(Activity a, int id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	public static void click(Activity a, int id) throws Exception {
		// performClick returns false when the view has no click listener, which fails the test
		// here.
		assertTrue(view(a, id).performClick());
		// The condition always holds: this is one idle of the main looper to run what the click
		// posted.
		Testing.waitFor(() -> true);
	}

	/** Waits until the fragment of that class fills the container. */
	public static void shows(final FragmentActivity a, final int container, final Class<?> fragment) throws Exception {
		// isInstance is false for null, so an empty container keeps the wait going.
		Testing.waitFor(() -> fragment.isInstance(a.getSupportFragmentManager().findFragmentById(container)));
	}

	/** Taps a row of the list on screen once it holds that many rows. */
	public static void pick(Activity a, final int position) throws Exception {
		final ListView list = (ListView) view(a, android.R.id.list);
		Testing.waitFor(() -> list.getCount() > position);
		// A fresh row view from the adapter stands in for the one on screen; position and id are
		// passed as the list would pass them.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	/** The last registration steps: a free username, then the first country of the list. */
	public static void usernameAndCountry(FragmentActivity a, int container, String username) throws Exception {
		type(a, R.id.username, username);
		// A free username leads on to the country list.
		click(a, R.id.nextButton);
		shows(a, container, LoginCountryFragment.class);
		pick(a, 0);
	}

	/** The error the app shows on a field. */
	public static String error(Activity a, int id) {
		CharSequence e = ((EditText) view(a, id)).getError();
		// Null when the field shows no error.
		return e == null ? null : e.toString();
	}

	/** Waits for the main screen to be started by a finished login. */
	public static void endsOnMain(final Activity a) throws Exception {
		// Peeks, so the intent is still there for the check below.
		Testing.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(ChessMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(PreferencesLogin.isLoggedIn());
		// The login screen finishes once it has handed on to the main screen.
		assertTrue(a.isFinishing());
	}
}
