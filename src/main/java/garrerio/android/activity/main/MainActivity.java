package garrerio.android.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import garrerio.android.R;
import garrerio.android.activity.LoggedInActivity;
import garrerio.android.activity.main.play.ChatFragment_;
import garrerio.android.activity.main.play.ChessHistoryFragment_;
import garrerio.android.activity.main.play.ChessPlayFragment_;
import garrerio.android.bus.Broadcast;
import garrerio.android.bus.BusProvider;
import garrerio.android.db.provider.GameChessProvider;
import garrerio.android.logic.ActivityProcesses;
import garrerio.android.note.PushManager;
import garrerio.android.prefs.PreferencesGoogleGames;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.showcase.ShowcaseFactory;
import garrerio.android.sync.SyncReceiver;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.slidingmenu.lib.SlidingMenu;
import com.squareup.otto.Subscribe;

/**
 * The logged-in hub: the home page and the game lists in the pager pane, on large tablets the
 * shown game in the content pane and its chat in the hidden sliding pane. Its menu reaches the
 * other jobs.
 */
public class MainActivity extends LoggedInActivity {

	/**
	 * The game shown in the content pane on large tablets, null when none.
	 */
	public Long currentGameId;

	public SlidingMenu vSlidingHidden;

	private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An intent without the syncing extra hides the spinner.
			setSupportProgressBarIndeterminateVisibility(intent.getBooleanExtra("syncing", false));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView, because window features cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_main);
		// Hidden until a sync broadcast or onResume reports that a sync is running.
		setSupportProgressBarIndeterminateVisibility(false);
		// Home leads back from a list to the home page (see onMenuItemSelected)
		getSupportActionBar().setHomeButtonEnabled(true);
		vSlidingHidden = (SlidingMenu) findViewById(R.id.vSlidingHidden);
		// Only large tablets show the content pane that showGame fills.
		findViewById(R.id.vContentPane).setVisibility(isLargeTablet() ? View.VISIBLE : View.GONE);

		// Only on a fresh start. After recreation the fragment manager restores the home page
		// itself, and push registration and the sync checks have already run.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.vPagerPane, new HomePageFragment_()).commit();
			PushManager.register();
			// Current and past games are checked separately, and each sync starts only when its
			// own check says it is due.
			if (SyncReceiver.needsSync(this)) {
				Broadcast.sync(true, true, false, null);
			}
			if (SyncReceiver.needsPastSync(this)) {
				Broadcast.sync(false, false, true, null);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed, so the spinner follows syncs only while the hub is
		// visible. The next line catches any sync that started or ended while it was paused.
		registerReceiver(syncReceiver, new IntentFilter(Broadcast.INTENT_ONSYNC));
		setSupportProgressBarIndeterminateVisibility(SyncReceiver.isSyncing());
		BusProvider.get().register(ratingListener);
	}

	@Override
	protected void onPause() {
		// Undoes exactly what onResume registered, keeping registrations paired.
		unregisterReceiver(syncReceiver);
		BusProvider.get().unregister(ratingListener);
		super.onPause();
	}

	/**
	 * Hears a new rating on the bus. Otto finds subscribers in the registered object's own class
	 * only, which for the activity is ChessMainActivity, so the listener is an object of its own.
	 */
	private Object ratingListener = new Object() {
		@Subscribe
		public void ratingChanged(Integer rating) {
			// The pager pane may hold a game list rather than the home page; the rating is then
			// not shown.
			Fragment home = getSupportFragmentManager().findFragmentById(R.id.vPagerPane);
			if (home instanceof HomePageFragment) {
				((HomePageFragment) home).ratingChanged(rating);
			}
		}
	};

	@Override
	protected void onGooglePlusConnected() {
		PreferencesGoogleGames.persist(PreferencesLogin.getCurrentUser(), getGamesClient());
		// the achievements entry shows once the games client is connected
		supportInvalidateOptionsMenu();
	}

	/**
	 * Shows a game list in the pager pane, on top of the home page.
	 */
	public void slideMenuClick(int menuItemId) {
		Fragment list;
		if (menuItemId == R.id.menu_moves) {
			list = new CurrentMovesFragment();
		} else if (menuItemId == R.id.menu_current) {
			list = new CurrentGamesFragment();
		} else {
			list = new PastGamesFragment();
		}
		// Added to the back stack so that back or home returns to the home page. Each call adds
		// another entry.
		getSupportFragmentManager().beginTransaction().replace(R.id.vPagerPane, list).addToBackStack(null).commit();
	}

	/**
	 * Large tablets: the game in the content pane and its chat in the hidden pane.
	 */
	public void showGame(long gameId, boolean history) {
		// Records which game the content pane now shows.
		currentGameId = gameId;
		Bundle args = new Bundle();
		// For example, game 42 gives URI_GAMECHESS with "/42" appended.
		args.putString("uri", Uri.withAppendedPath(GameChessProvider.URI_GAMECHESS, String.valueOf(gameId)).toString());
		Fragment game = history ? new ChessHistoryFragment_() : new ChessPlayFragment_();
		game.setArguments(args);
		// The chat gets its own copy of the game's arguments plus title=false, so changing one
		// bundle leaves the other alone.
		Bundle chatArgs = new Bundle(args);
		chatArgs.putBoolean("title", false);
		Fragment chat = new ChatFragment_();
		chat.setArguments(chatArgs);
		// Both panes change in a single transaction, so game and chat switch together.
		getSupportFragmentManager().beginTransaction().replace(R.id.vContentPane, game)
				.replace(R.id.vHiddenPane, chat).commit();
		Broadcast.showGame(gameId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_main, menu);
		// Hidden unless the games client is connected. onGooglePlusConnected rebuilds the menu
		// once it is.
		menu.findItem(R.id.menuAchievements).setVisible(getGamesClient() != null && getGamesClient().isConnected());
		// Runs every time the menu is built, not just once.
		ShowcaseFactory.showIntro(!isLargeTablet(), this);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// Home leads back to the home page with the games; it never closes the hub.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
			}
		} else if (id == R.id.menu_new) {
			ActivityProcesses.showNewGame(false, null, this);
		} else if (id == R.id.menuOpenGames) {
			ActivityProcesses.openGames(this);
		} else if (id == R.id.menuRandom) {
			ActivityProcesses.randomChallenge(this);
		} else if (id == R.id.menuLeaderboard) {
			ActivityProcesses.showLeaderboardActivity(this);
		} else if (id == R.id.menuAchievements) {
			ActivityProcesses.showAchievements(this, getGamesClient());
		} else if (id == R.id.menuProfile) {
			ActivityProcesses.showOwnProfile(this);
		} else if (id == R.id.menuChangePassword) {
			ActivityProcesses.changePassword(this);
		} else if (id == R.id.menuLogout) {
			ActivityProcesses.logout(this);
		} else if (id == R.id.menuForum) {
			ActivityProcesses.showForum(this);
		} else if (id == R.id.menuFacebook) {
			ActivityProcesses.showFacebookPage(this);
		} else if (id == R.id.menuTwitter) {
			ActivityProcesses.showTwitterPage(this);
		} else {
			// Items not listed above go to the base class; every listed item reports itself
			// handled.
			return super.onMenuItemSelected(featureId, item);
		}
		return true;
	}
}
