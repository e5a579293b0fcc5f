/*
 * Shows one player's profile in a single fragment. processState reads the username and the
 * loadFromDb flag from the extras, and onSaveInstanceState writes the same two keys back so they
 * survive recreation. addFragment places a ProfileFragment_ in the content pane. The menu items
 * open the edit screen or start a new game invite against the shown user.
 */
package garrerio.android.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import garrerio.android.R;
import garrerio.android.activity.SingleFragmentActivity;
import garrerio.android.logic.ActivityProcesses;
import garrerio.android.prefs.PreferencesLogin;

import com.google.analytics.tracking.android.EasyTracker;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;

@EActivity
public class ProfileActivity extends SingleFragmentActivity {
	
	@Override
	protected boolean requiresGooglePlus() {
		// Tells the base activity that this screen needs a Google Plus connection.
		return true;
	}
	
	private String username;
	private boolean loadFromDb;
	
	public static final String STATE_USERNAME = "username";
	public static final String STATE_LOADFROMDB = "loadFromDb";
	public static final String STATE_LEADERBOARD = "leaderboard"; //used by the ProfileFragment
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is read from the username field, so it shows whatever processState has put
		// there by this point.
		getSupportActionBar().setTitle(username);  
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the edit screen (or any other): the profile is drawn again from fresh data.
		((ProfileFragment) getSupportFragmentManager().findFragmentById(R.id.vContentPane)).setUsername(username);
	}
	
	@OptionsItem
	void edit() {
		// ProfileFragment shows the background spinner while loading and hides it at the end of
		// populateProfile, so the editor cannot be opened until the profile is on screen.
		if (!isContentBackgroundSpinnerVisible())
			startActivity(new Intent(this, ProfileEditActivity.class));
	}
	
	@OptionsItem
	void menuInvite() {
		// The event label tells invites made from a database-loaded (leaderboard) profile apart
		// from invites made from a profile fetched over the network.
		EasyTracker.getTracker().sendEvent("NEW_GAME", loadFromDb?"INVITE_LEADERBOARD":"INVITE_PROFILE", null, null);
		ActivityProcesses.showNewGame(true, username, this);
	}
	
	@OptionsItem
	void menuAddFriend() {
		
	}
	
	@Override
	public void processState(Bundle extras) {
		super.processState(extras);
		username = extras.getString(STATE_USERNAME);
		loadFromDb = extras.getBoolean(STATE_LOADFROMDB);
		// Editing is allowed only when the shown username equals the logged-in user's name.
		editable = PreferencesLogin.getUsername().equals(username);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_USERNAME, username);
		outState.putBoolean(STATE_LOADFROMDB, loadFromDb);
	}
	
	@Override
	public void addFragment(int containerId) {
		ProfileFragment frag = new ProfileFragment_();
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
	    t.replace(containerId, frag);
	    // Allowing state loss lets the replace go through even after the activity state has been
	    // saved, at the cost of losing it if the activity is then recreated.
	    t.commitAllowingStateLoss();
	}
	
}
