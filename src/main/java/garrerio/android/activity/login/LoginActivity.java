/*
 * Base activity for the login screens: it enables the action-bar indeterminate spinner, lets
 * fragments swap screens with slide animations and a back stack, and on destroy sends
 * analyticRegistrationResult, the last registration step the fragments recorded, to analytics.
 */
package garrerio.android.activity.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import garrerio.android.R;
import garrerio.android.activity.RootActivity;
import garrerio.android.prefs.PreferencesLogin;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.Window;
import com.google.analytics.tracking.android.EasyTracker;

public abstract class LoginActivity extends RootActivity {
	
	/**
	 * Fragments overwrite this as the user advances; if nothing changes it, onDestroy reports
	 * DISMISS.
	 */
	public String analyticRegistrationResult = "DISMISS";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this call comes
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showProgressSpinner(false);
	}
	
	public void replaceFragment(int id, Fragment frag, boolean addToBackStack, boolean animation) {
		
		hideKeyboard();

		FragmentManager m = getSupportFragmentManager();
		FragmentTransaction trans = m.beginTransaction();

		if (animation) trans.setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_out_left, R.anim.slide_in_left,
				R.anim.slide_out_right);

		trans.replace(id, frag);
		if (addToBackStack) trans.addToBackStack(null);
		// Skipped once the activity is destroyed; otherwise the commit goes ahead even after the
		// state has been saved.
		if (!isDestroy()) trans.commitAllowingStateLoss();
	}

	public void replaceFragment(int id, Fragment frag, boolean addToBackStack) {
		replaceFragment(id, frag, addToBackStack, true);
	}
	
	public void showProgressSpinner(boolean show) {
		setSupportProgressBarIndeterminateVisibility(show);
	}
	
	@Override
	protected void onDestroy() {
		
		EasyTracker tracker = EasyTracker.getInstance();
		tracker.setContext(this);
		
		long appOpened = PreferencesLogin.getAppOpened();
		// Only the first three openings count: a counter of 3 reports the event, a counter of 4
		// does not.
		boolean justLoggedIn = appOpened < 4;
		
		// Attempt to dissect why users leave the registration
		if (analyticRegistrationResult != null && justLoggedIn) {
			EasyTracker.getTracker().sendEvent("REGISTRATION_PROGRESS", analyticRegistrationResult, null, null);
		}
		
		super.onDestroy();
	}


}
