/*
 * Base activity for the app's screens. In onCreate it locks the orientation (landscape on a large
 * tablet, portrait otherwise) and then passes the saved state or the intent extras to
 * processState. While resumed, it marks the app as being viewed, cancels notifications and listens
 * for show-error broadcasts, which it turns into an alert dialog fragment. onStart and onStop
 * report the activity to analytics, and subclasses must supply buttonClick.
 */
package garrerio.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import garrerio.android.L;
import garrerio.android.R;
import garrerio.android.ViewingAppTracker;
import garrerio.android.bus.Broadcast;
import garrerio.android.dialog.AlertDialogFragment;
import garrerio.android.dialog.ProgressDialogFragment;
import garrerio.android.note.NoteManager;
import garrerio.android.util.ResourceUtil;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Base Activity: processes incoming state, shows broadcast error messages,
 * tracks analytics and provides some rudimentary dialog helper methods.
 */
public abstract class RootActivity extends SherlockFragmentActivity {

	/**
	 * Set to true in onDestroy and never reset, so code that runs later can check whether this
	 * activity is already gone.
	 */
	private boolean destroy;

	public boolean isDestroy() {
		return destroy;
	}

	/**
	 * LoggedInActivity implements this by offering the view first to the content-pane fragment and
	 * then to the hidden-pane fragment.
	 */
	protected abstract boolean buttonClick(View view);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// see if it was tablet
		setRequestedOrientation(isLargeTablet() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// This runs inside super.onCreate of each subclass, so processState overrides have already
		// set their fields by the time the subclass's own onCreate body continues.
		processStateIfAvailable(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics sees each visible period of the
		// activity.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onResume() {
		// The flag is true only between onResume and onPause, across all activities that extend
		// this class.
		ViewingAppTracker.setViewingApp(true);

		// Notifications are cleared whenever the user returns to any screen of the app.
		NoteManager.cancelAllNotifications();

		// display alert dialog when error occurs
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Broadcast.INTENT_SHOWERROR);
		// The receiver is registered only while resumed and is unregistered in onPause, so error
		// broadcasts sent while paused are not shown by this activity.
		registerReceiver(showErrorReceiver, intentFilter);

		super.onResume();
	}

	@Override
	protected void onPause() {
		ViewingAppTracker.setViewingApp(false);

		unregisterReceiver(showErrorReceiver);

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		this.destroy = true;
		super.onDestroy();
	}

	/**
	 * Receives error messages to display
	 */
	private BroadcastReceiver showErrorReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Bundle.getBoolean returns false when the flag is missing, so the activity then stays
			// open after the error is confirmed.
			showErrorDialog(intent.getStringExtra("message"), intent.getExtras().getBoolean("closeActivityOnConfirmation"));
		}
	};

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean isHandledItem = false;
		switch (item.getItemId()) {
		// The action-bar home/up item behaves like back: it pops one fragment or finishes the
		// activity.
		case android.R.id.home:
			popBackStack();
			isHandledItem = true;
			break;
		}

		// Items this class does not handle fall through to the superclass.
		return isHandledItem ? true : super.onMenuItemSelected(featureId, item);
	}

	private void processStateIfAvailable(Bundle savedInstanceState) {
		Bundle bundle;

		// Saved state takes precedence over the intent extras. When neither is present,
		// processState is not called at all.
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
		} else if (getIntent().getExtras() != null) {
			bundle = getIntent().getExtras();
		} else {
			return;
		}

		processState(bundle);
	}

	/**
	 * Default implementation is to do nothing. Called when new state is passed
	 * in via intent
	 */
	public void processState(Bundle bundle) {
		// do nothing in base class
	}
	
	public void showErrorDialog(String message, boolean closeActivityOnConfirmation) {
		showAlertDialog(getString(R.string.Problem), message, closeActivityOnConfirmation);
	}

	public void showAlertDialog(String title, String message, boolean closeActivityOnConfirmation) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		// Each call adds a new fragment under the tag "alert". commitAllowingStateLoss lets a
		// broadcast that arrives after state is saved still add the dialog instead of throwing.
		ft.add(AlertDialogFragment.newInstance(title, message, closeActivityOnConfirmation), "alert");
		ft.commitAllowingStateLoss();
	}
	
	public ProgressDialogFragment showModalDialog(String message) {
		// This only builds the fragment through newInstance, and nothing here adds it to the
		// fragment manager.
		return ProgressDialogFragment.newInstance(message);
	}
	
	public Dialog createOKCancelDialog(int strTitleId, int strMessageId, DialogInterface.OnClickListener onClickListener) {
		// Uses the standard OK and Cancel labels for the two buttons.
		return createOKCancelDialog(strTitleId, strMessageId, R.string.OK, R.string.Cancel, onClickListener);
	}
	
	public Dialog createOKCancelDialog(int strTitleId, int strMessageId, int resIdOKButton, int resIdCancelButton, DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle(strTitleId);

		// set dialog message
		alertDialogBuilder
			.setMessage(strMessageId)
			.setPositiveButton(resIdOKButton, onClickListener)
			.setNegativeButton(resIdCancelButton, null);

		return alertDialogBuilder.create();
	}
	
	public void popBackStack() {
    	// With one or more back-stack entries, it pops the top one. With an empty stack, it
    	// finishes the activity.
    	if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
    		getSupportFragmentManager().popBackStack();
    	} else {
    		finish();
    	}
	}
	
	public boolean isLargeTablet() {
		return ResourceUtil.isLargeTablet();
	}
	
	/**
	 * Closes Soft Keyboard
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the window token of the root content view, so it works without knowing which view
		// has focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().findViewById(android.R.id.content).getWindowToken(), 0);
	}
	
	/**
	 * For debugging
	 */
	public void outputDimensions() {
    	double sizeInches = ResourceUtil.screenSizeInches(this);
    	int pixelWidth = getResources().getDisplayMetrics().widthPixels;
    	int pixelHeight = getResources().getDisplayMetrics().heightPixels;
    	
    	// The pixel sizes are converted to dp so the logged size can be compared against layout
    	// qualifiers.
    	int densityWidth = ResourceUtil.convertPXToDP(pixelWidth);
    	int densityHeight = ResourceUtil.convertPXToDP(pixelHeight);

    	L.i(L.TAG_OTHER, "SCREEN Inches: " + sizeInches 
    			+ " PX: " + pixelWidth + "x" + pixelHeight 
    			+ " DP: " + densityWidth + "x" + densityHeight);
	}
}
