/*
 * Hosts the Facebook login flow in two stacked containers: a logged-out start screen and a
 * signed-in screen, with one shown at a time. A Facebook UiLifecycleHelper is created in onCreate
 * and receives the activity's lifecycle calls. Its status callback switches containers when the
 * session opens or closes, but only while isResumed is true, between onResume and onPause.
 * onResumeFragments picks the container from the active session's current state. buttonClick
 * forwards clicks to the fragment inside whichever container is visible.
 */
package garrerio.android.activity.login.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import garrerio.android.R;
import garrerio.android.activity.ButtonClickInterface;
import garrerio.android.activity.login.LoginActivity;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

public class LoginFBActivity extends LoginActivity {

	private UiLifecycleHelper uiFbHelper;

	/**
	 * LOGGEDOUT and LOGGEDIN are indexes into containers, so CONTAINER_COUNT has to match how many
	 * of them there are.
	 */
	private static final int CONTAINER_COUNT = 2;

	private static final int LOGGEDOUT = 0;
	private static final int LOGGEDIN = 1;
	private FrameLayout[] containers = new FrameLayout[CONTAINER_COUNT];

	/**
	 * True only between onResume and onPause; it gates the container switches made by the session
	 * callback.
	 */
	private boolean isResumed = false;

	private Session.StatusCallback fbCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onFbSessionStateChange(session, state, exception);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		uiFbHelper = new UiLifecycleHelper(this, fbCallback);
		// The helper receives the saved state so the Facebook session can be carried across
		// recreation.
		uiFbHelper.onCreate(savedInstanceState);

		setContentView(R.layout.frame_login_fb);

		containers[LOGGEDOUT] = (FrameLayout) findViewById(R.id.loggedOutContainer);
		containers[LOGGEDIN] = (FrameLayout) findViewById(R.id.loggedInContainer);

		// Fragments are placed only on a fresh start; after recreation the fragment manager brings
		// back the ones that already exist.
		if (savedInstanceState == null) {
			replaceFragment(R.id.loggedOutFragment, new LoginFBStartFragment(), false);
			replaceFragment(R.id.loggedInFragment, new LoginFBSignedInFragment(), false);
		}
	}

	/**
	 * Shows the container at containerIndex and sets every other one to GONE. For example,
	 * LOGGEDIN (1) shows loggedInContainer and hides loggedOutContainer.
	 */
	private void showContainer(int containerIndex, boolean force) {
		for (int i = 0; i < containers.length; i++) {
			if (i == containerIndex) {
				containers[i].setVisibility(View.VISIBLE);
			} else {
				containers[i].setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Session changes that arrive while paused are skipped by onFbSessionStateChange, so the
		// container is chosen again here from the session's current state.
		Session session = Session.getActiveSession();

		if (session != null && session.isOpened()) {
			// session already open: show the logged-in container
			showContainer(LOGGEDIN, false);
		} else {
			// otherwise show the logged-out container
			showContainer(LOGGEDOUT, false);
		}
	}

	private void onFbSessionStateChange(Session session, SessionState state, Exception exception) {
		// only switch containers while the activity is resumed
		if (isResumed) {
			// States that are neither opened nor closed, such as one that is still opening, leave
			// the visible container unchanged.
			if (state.isOpened()) {
				showContainer(LOGGEDIN, false);
			} else if (state.isClosed()) {
				showContainer(LOGGEDOUT, false);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pops the fragment back stack while it has at least one entry; only an empty stack
		// falls through to the default key handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && getSupportFragmentManager().getBackStackEntryCount() >= 1) {
			popBackStack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		uiFbHelper.onResume();
		isResumed = true;

	}

	@Override
	public void onPause() {
		super.onPause();
		uiFbHelper.onPause();
		isResumed = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiFbHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiFbHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiFbHelper.onSaveInstanceState(outState);

	}

	@Override
	public boolean buttonClick(View v) {
		// The signed-in container is checked first. The fragment in the visible container must
		// implement ButtonClickInterface for the cast to succeed. If neither container is visible,
		// the click is reported as unhandled.
		FrameLayout loggedInContainer = (FrameLayout) findViewById(R.id.loggedInContainer);
		if (loggedInContainer != null && loggedInContainer.getVisibility() == View.VISIBLE) {
			return ((ButtonClickInterface) getSupportFragmentManager().findFragmentById(R.id.loggedInFragment)).buttonClick(v);
		} else {
			FrameLayout loggedOutContainer = (FrameLayout) findViewById(R.id.loggedOutContainer);
			if (loggedOutContainer != null && loggedOutContainer.getVisibility() == View.VISIBLE) {
				return  ((ButtonClickInterface) getSupportFragmentManager().findFragmentById(R.id.loggedOutFragment)).buttonClick(v);
			}
		}
		return false;

	}

}
