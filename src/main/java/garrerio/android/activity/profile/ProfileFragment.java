/*
 * Shows one player's profile. processState takes the username and the loadFromDb and leaderboard
 * flags. initViews runs once the views are bound and again through setUsername. It turns on the
 * activity's spinner and then either reads the database at once or first posts a GetPlayerRequest,
 * whose success stores the last-move time before reading the database. loadDataFromDatabase uses
 * the stored current user when the username is the logged-in one, and otherwise a cursor loader on
 * the player or leaderboard URI. populateProfile then fills the views and turns the spinner off.
 */
package garrerio.android.activity.profile;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.activity.LoggedInFragment;
import garrerio.android.activity.RootActivity;
import garrerio.android.component.FadeInNetworkImageView;
import garrerio.android.component.TextHeader;
import garrerio.android.db.provider.PlayerProvider;
import garrerio.android.db.table.CountryTable;
import garrerio.android.db.table.LanguageTable;
import garrerio.android.db.table.PlayerTable;
import garrerio.android.logic.ActivityProcesses;
import garrerio.android.net.BitmapLruCache;
import garrerio.android.net.ErrorHandlingRequestListener;
import garrerio.android.net.Network;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.prefs.PreferencesURL;
import garrerio.pojo.GetPlayerRequest;
import garrerio.pojo.GetPlayerResponse;
import garrerio.pojo.data.CountryPOJO;
import garrerio.pojo.data.PlayerPOJO;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.android.volley.toolbox.ImageLoader;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.Date;

@EFragment(resName = "profile_layout")
public class ProfileFragment extends LoggedInFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	
	@ViewById
	protected FrameLayout vPhotoBorder;
	@ViewById
	protected TextHeader vUsernameTextHeader;
	@ViewById
	protected TextView vAbout, vGender, vName, vSpokenLanguages, vCountry, vAccountType, vLeaderboardRanking, vLastMove, vWin, vDraw, vLoss, vLeaderboardChange;

	@ViewById
	protected ImageView vCountryFlag;

	@ViewById
	protected Button vAccountUpgrade;
	
	@ViewById
	protected FadeInNetworkImageView vPhotoGoogle;
	
	@ViewById
	protected LinearLayout vLastMoveLayout;
	
	/**
	 * Built in onCreate on the shared network request queue and used only by showGooglePhoto to
	 * fetch the Google profile photo.
	 */
	private ImageLoader mImageLoader;
	private BitmapLruCache mImageCache;
	
	/**
	 * Set only when the network request succeeds, so on the database-only path it stays null and
	 * the last-move row is hidden.
	 */
	private Date lastMove;
	
	public String getUsername() {
		return username;
	}

	private String username;
	private boolean loadFromDb, leaderboard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageCache = new BitmapLruCache();
        mImageLoader = new ImageLoader(Network.getRequestQueue(), mImageCache);
	}
	
	/**
	 * Called by ProfileActivity.onRestart; it replaces the username and starts a full reload.
	 */
	public void setUsername(String username) {
		this.username = username;
		initViews();
	}
	
	@AfterViews
    void initViews() {
		// populateProfile turns this spinner off again once the views are filled.
		getLoggedInActivity().showContentBackgroundSpinner(true);
		
		if (username!=null) {
			GetPlayerRequest req = new GetPlayerRequest();
			req.setUsername(username);
			
			if (loadFromDb) {
				loadDataFromDatabase();
			} else {
				Network.post(req, GetPlayerResponse.class, new GetPlayerRequestListener(), PreferencesURL.get("/service/secured/player/get"), true);
			}
		}
	}

	private void populateProfile(Cursor cursor) {
		PlayerPOJO player;
		
		// A null cursor means the profile is the logged-in user's own, taken from the stored
		// preferences instead of the database.
		if (cursor!=null) {
			cursor.moveToFirst();
            player = PlayerTable.getPOJO(cursor);
		} else{
			player = PreferencesLogin.getCurrentUser();
		}
		
		vUsernameTextHeader.setText(player.getUsername());
		// The rating is shown as the header's extra text next to the username.
		vUsernameTextHeader.setTextExt(String.valueOf(player.getRating()));

		if (lastMove != null) {
			vLastMoveLayout.setVisibility(View.VISIBLE);
			// Time is shown relative to now with a minimum resolution of 1000 ms, so the finest
			// unit is seconds, as in "5 minutes ago".
			vLastMove.setText(DateUtils.getRelativeTimeSpanString(lastMove.getTime(), new Date().getTime(), 1000));
		} else {
			vLastMoveLayout.setVisibility(View.GONE);
		}

		if (player.getAbout()!=null && player.getAbout().length()>0) {
			vAbout.setText(player.getAbout());
		} else {
			vAbout.setText(R.string.profile_no_about);
		}
		// The name row depends only on the first name. A player with a last name but an empty
		// first name is shown as Unspecified.
		if (player.getFirstName()!=null && player.getFirstName().length()>0) {
			vName.setText(PlayerTable.getFullName(player));
		} else {
			vName.setText(R.string.Unspecified);
		}
		
		// The photo starts hidden and becomes visible only in showGooglePhoto, that is, only when
		// the player has a non-empty Google id.
		vPhotoGoogle.setVisibility(View.INVISIBLE);
		boolean googlePlus = player.getGoogleId()!=null && !player.getGoogleId().equals("");
		if (googlePlus)
			showGooglePhoto(player.getGoogleId());
		else
			showBlankPhoto();
		
		if (player.getGender()== null) {
			vGender.setText(R.string.Unspecified);
		} else if (player.getGender()) {
			vGender.setText(R.string.Female);
		} else {
			vGender.setText(R.string.Male);
		}
		
		// The upgrade button is hidden first and shown only for user type 0 on the logged-in
		// player's own profile.
		vAccountUpgrade.setVisibility(View.INVISIBLE);  
		// Only types 0, 1 and 2 are handled. Any other value leaves the account type text and
		// color as they were.
		if (player.getUserType() == 0) {
			vAccountType.setText(R.string.type_0);
			vAccountType.setTextColor(getResources().getColor(R.color.red_2));  
			vAccountUpgrade.setVisibility(PreferencesLogin.getUsername().equals(username)?View.VISIBLE:View.INVISIBLE);  
		}
		else if (player.getUserType() == 1) {
			vAccountType.setText(R.string.type_1);
			vAccountType.setTextColor(getResources().getColor(R.color.green_2));
		}
		else if (player.getUserType() == 2) {
			vAccountType.setText(R.string.type_2);
			vAccountType.setTextColor(getResources().getColor(R.color.green_2));
		}
		
		if (player.getLanguages() == null || player.getLanguages().size() == 0) { 
			vSpokenLanguages.setText(R.string.Unspecified);
		}
		else {
			vSpokenLanguages.setText(LanguageTable.getLanguageNamesAsString(player.getLanguages(), getActivity()));
		}
		
		CountryPOJO countryPOJO = CountryTable.getCountryPOJO(player.getCountryId(),true);
		vCountry.setText(countryPOJO.getName());
		vCountryFlag.setImageResource(countryPOJO.getResourceId());
		
		vWin.setText(String.valueOf(player.getWin()));
		vDraw.setText(String.valueOf(player.getDraw()));
		vLoss.setText(String.valueOf(player.getLoss()));
		
		// A missing or non-positive board position is shown as not available instead of a number.
		if (player.getBoardPos() == null || player.getBoardPos() <= 0)
			vLeaderboardRanking.setText(R.string.not_available);
		else
			vLeaderboardRanking.setText(player.getBoardPos().toString());
		
		getLoggedInActivity().showContentBackgroundSpinner(false);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {  
		super.onCreateOptionsMenu(menu, inflater);
		
		//if viewing our own ID we dont need these extra menu options
		if (!PreferencesLogin.getUsername().equals(username))  
		{
			inflater.inflate(R.menu.menu_profile, menu);
		}
	}  
	
	private void showGooglePhoto(final String userId) {
		vPhotoBorder.setVisibility(View.VISIBLE);
		vPhotoGoogle.setVisibility(View.VISIBLE);
		
		// The photo address is built from the Google id, and mImageLoader fetches it through
		// mImageCache.
		String url = "https://profiles.google.com/s2/photos/profile/"+userId;
		vPhotoGoogle.setImageUrl(url, mImageLoader);
	}
	
	private void showBlankPhoto() {
		vPhotoBorder.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void processState(Bundle extras) {
		username = extras.getString(ProfileActivity.STATE_USERNAME);
		loadFromDb = extras.getBoolean(ProfileActivity.STATE_LOADFROMDB);
		leaderboard = extras.getBoolean(ProfileActivity.STATE_LEADERBOARD);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(ProfileActivity.STATE_USERNAME, username);
		outState.putBoolean(ProfileActivity.STATE_LOADFROMDB, loadFromDb);
		outState.putBoolean(ProfileActivity.STATE_LEADERBOARD, leaderboard);
	}
	
	/**
	 * Kept so that loadDataFromDatabase can tell whether a loader from an earlier load is still
	 * running.
	 */
	private Loader<Cursor> playerLoader;
	private class GetPlayerRequestListener extends
			ErrorHandlingRequestListener<GetPlayerResponse> {
		public GetPlayerRequestListener() {
			super(true, false);
			// Confirming an error message closes the hosting activity.
			closeActivityOnErrorConfirmation = true;
		}

		@Override
		protected void onSuccess(GetPlayerResponse res) {
			// The last-move time comes only from this response. After storing it, the player is
			// read again from the local database.
			lastMove = res.getLastMove();
			loadDataFromDatabase();
		}

		@Override
		public RootActivity getRootActivity() {
			return getLoggedInActivity();
		}
		
	}
	
	private void loadDataFromDatabase() {
		// initLoader reuses an existing loader with the same id, so a running one is destroyed
		// first. The next initLoader then builds a new CursorLoader with the current username and
		// leaderboard flag.
		if (playerLoader!=null && playerLoader.isStarted())
			getLoaderManager().destroyLoader(0);
		
		// The logged-in player's own profile needs no loader; populateProfile(null) reads it from
		// preferences.
		if (PreferencesLogin.getUsername().equals(username)) {
			populateProfile(null);
		} else {
			getLoaderManager().initLoader(0, null, this);
		}
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The leaderboard flag chooses the base URI, and the username is appended to it as the
		// path segment.
		Uri uri = leaderboard?PlayerProvider.URI_PLAYER_LEADERBOARD:PlayerProvider.URI_PLAYER;
		playerLoader = new CursorLoader(getActivity(), Uri.withAppendedPath(uri, username) , null, null, null, null);
		return playerLoader;
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		populateProfile(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {	}

	@Override
	public boolean buttonClick(View view) {
		// The upgrade screen is opened with "profile" as its source label.
		if (view.getId() == R.id.vAccountUpgrade) {
			ActivityProcesses.showUpgradeActivity(getActivity(), null, "profile");  
			return true;
		}
		return false;
	}
	
}
