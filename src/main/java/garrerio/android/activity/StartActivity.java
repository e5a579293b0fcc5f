/*
 * Launch screen: it counts the app opening, loads default values from four settings XML files,
 * then either hosts an upgrade dialog when the remote package status is positive, or forwards to
 * the main screen when logged in and to the login activity otherwise.
 */
package garrerio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import garrerio.android.R;
import garrerio.android.activity.main.ChessMainActivity;
import garrerio.android.dialog.PackageUpgradeDialogFragment;
import garrerio.android.logic.LoginProcess;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.prefs.PreferencesRemoteConfig;

public class StartActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// LoginActivity.onDestroy reads this counter to decide whether to report registration
		// progress.
		PreferencesLogin.incrementAppOpened();
		
		// Initialize preferences or the values won't be set
		// until the Settings Activity is first opened
		PreferenceManager.setDefaultValues(this, R.xml.settings, true);
		PreferenceManager.setDefaultValues(this, R.xml.settings_board, true);
		PreferenceManager.setDefaultValues(this, R.xml.settings_note_statusbar, true);
		PreferenceManager.setDefaultValues(this, R.xml.settings_note_ingame, true);

		int packageStatus = PreferencesRemoteConfig.checkPackageStatus();
		if (PreferencesRemoteConfig.checkPackageStatus() > 0) {
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			DialogFragment df = PackageUpgradeDialogFragment.newInstance(packageStatus);
			trans.add(df, "upgrade");
			trans.commitAllowingStateLoss();
		} else {
			// Launch this thing
			startActivity(new Intent(this, (PreferencesLogin.isLoggedIn()) ? ChessMainActivity.class : LoginProcess.getLoginActivity()));
			// Finished only on the forward path, so Back does not return to this screen; on the
			// upgrade path the activity stays open as the dialog's host.
			finish();
		}
	}

}
