/*
 * Hosts the leaderboard screen: it puts a LeaderboardFragment in the pager pane and turns menu
 * items, the action-bar search box and the hardware search key into calls to that fragment's
 * request method. When the fragment asks to show a player, large tablets get a ProfileFragment in
 * the content pane, while other devices go through ActivityProcesses.showProfile. Both fragment
 * references are kept in fields so the fragment and the menu handlers can reach them, and
 * profileFragment is set only by the two-pane path.
 */
package garrerio.android.activity.main.leaderboard;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import garrerio.android.R;
import garrerio.android.activity.TwoPaneActivity;
import garrerio.android.activity.profile.ProfileFragment;
import garrerio.android.activity.profile.ProfileFragment_;
import garrerio.android.logic.ActivityProcesses;
import garrerio.android.prefs.PreferencesLogin;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.analytics.tracking.android.EasyTracker;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;

/**
 * Leaderboards Activity.
 * 
 */
@EActivity
public class LeaderboardActivity extends TwoPaneActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, View.OnFocusChangeListener {

	/**
	 * Both are assigned in onCreateOptionsMenu and are null until the menu is built;
	 * onQueryTextSubmit and onKeyDown use them afterwards.
	 */
	private SearchView searchView;
	private MenuItem searchItem;

	private LeaderboardFragment leaderboardFragment;
	private ProfileFragment profileFragment;

	public ProfileFragment getProfileFragment() {
		return profileFragment;
	}

	public LeaderboardFragment getLeaderboardFragment() {
		return leaderboardFragment;
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The split action bar option is set before super.onCreate, so it is in place when the
		// superclass sets up the screen.
		getSherlock().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.Leaderboards);
		initFragments();
	}

	/**
	 * Sets the initial fragments to be displayed here.
	 */
	private void initFragments() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Bundle args = new Bundle();
		// The fragment gets an empty argument bundle and replaces whatever occupies vPagerPane;
		// commitAllowingStateLoss lets the commit run even after state has been saved, and such a
		// commit can be lost on restore.
		leaderboardFragment = new LeaderboardFragment_();
		leaderboardFragment.setArguments(args);
		transaction.replace(R.id.vPagerPane, leaderboardFragment);
		transaction.commitAllowingStateLoss();
	}

	@OptionsItem
	public void menuViewMe() {
		// Re-requests the logged-in user's part of the ranking as an initial load, so the
		// full-page spinner shows and stored rows are cleared before the new ones are saved.
		leaderboardFragment.request(PreferencesLogin.getUsername(), null, null, false, true);
	}

	@OptionsItem
	public void menuViewTop() {
		// Position 1 with up set to false asks for the list from the top; as an initial load it
		// also replaces the stored rows.
		leaderboardFragment.request(null, 1, false, false, true);
	}

	/* * * * * * * * * * *
	 * Searchview configuration
	 * * * * * * * * * * */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_leaderboard, menu);

		// Search
		searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint(getString(R.string.Username));
		searchView.setOnQueryTextListener(this);
		searchView.setOnQueryTextFocusChangeListener(this);
		searchView.setOnCloseListener(this);

		// The search item is added in code with the SearchView as its collapsible action view, so
		// expanding the item shows the search box inside the action bar.
		searchItem = menu.add("search");
		searchItem.setTitle(R.string.Search);
		searchItem.setIcon(R.drawable.ic_action_search).setActionView(searchView);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Collapsing and emptying the box first leaves it blank for the next search; the query is
		// then sent as a username lookup, which the fragment lower-cases and trims.
		searchItem.collapseActionView();
		searchView.setQuery("", false);
		leaderboardFragment.request(query.toString(), null, null, false, true);
		return true;
	}

	public boolean onQueryTextChange(String newText) {
		// Justification: Not used.
		return false;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		// Justification: Not used.
	}

	public boolean onClose() {
		// Justification: Not used.
		return false;
	}

	/* * * * * * * * * * *
	 * Search button override - to open search view
	 * * * * * * * * * * */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The search key toggles the search item: an open box is collapsed and emptied, a closed
		// one is expanded, and any other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			if (searchItem.isActionViewExpanded()) {
				searchItem.collapseActionView();
				searchView.setQuery("", false);
			} else {
				searchItem.expandActionView();
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/* * * * * * * * * * *
	 * In 2-pane mode, show the profile fragment on the right side.
	 * * * * * * * * * * */

	/**
	 * Display the profile of the given user in the content pane.
	 */
	private void showProfileFragment(String username) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		Bundle args = new Bundle();
		// ProfileFragment reads the username and the two flags from these arguments.
		args.putString("username", username);
		args.putBoolean("loadFromDb", true);
		args.putBoolean("leaderboard", true);

		// Each call replaces the previous profile in vContentPane and updates the field that
		// menuInvite reads.
		profileFragment = new ProfileFragment_();
		profileFragment.setArguments(args);
		transaction.replace(R.id.vContentPane, profileFragment);
		transaction.commitAllowingStateLoss();
	}

	@OptionsItem
	void menuInvite() {
		EasyTracker.getTracker().sendEvent("NEW_GAME", "INVITE_LEADERBOARD", null, null);
		// Invites the player whose profile is currently shown in the content pane.
		ActivityProcesses.showNewGame(true, profileFragment.getUsername(), this);
	}

	@SuppressLint("NewApi")
	public void showProfile(String username) {
		// On large tablets the profile fills the pane beside the list; elsewhere a separate
		// profile screen opens.
		if (isLargeTablet()) {
			showProfileFragment(username);
		} else {
			ActivityProcesses.showProfile(username, true, true, this);
		}
	}
}
