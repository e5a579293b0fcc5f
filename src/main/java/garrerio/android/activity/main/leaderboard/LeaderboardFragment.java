/*
 * Shows a paged leaderboard list backed by a local player table. Each request call posts a
 * LeaderboardRequest over the network; the listener's saveData writes the returned players through
 * LeaderboardDAO, and onSuccess starts a CursorLoader on PlayerProvider that feeds the adapter.
 * When the loader delivers a cursor, a Handler hides the spinners and, after an initial load on
 * large tablets, asks the activity to show one player's profile. Scrolling to the bottom asks for
 * the page after the adapter's highest position. An initial load empties the stored rows before
 * saving, so it replaces the list instead of extending it.
 */
package garrerio.android.activity.main.leaderboard;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.android.activity.LoggedInListFragment;
import garrerio.android.activity.RootActivity;
import garrerio.android.adapter.LeaderboardAdapter;
import garrerio.android.db.access.LeaderboardDAO;
import garrerio.android.db.provider.PlayerProvider;
import garrerio.android.net.ErrorHandlingRequestListener;
import garrerio.android.net.Network;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.prefs.PreferencesURL;
import garrerio.android.prefs.PreferencesVersion;
import garrerio.pojo.LeaderboardRequest;
import garrerio.pojo.LeaderboardResponse;

import com.android.volley.VolleyError;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.Locale;

@EFragment
public class LeaderboardFragment extends LoggedInListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private LeaderboardAdapter mAdapter;
	private LeaderboardActivity activity;
	/**
	 * Last username actually sent; a request without a username leaves it unchanged.
	 */
	public String searchedUsername;
	/**
	 * The lower-cased name from the latest request, or, after an initial load sent without one,
	 * the first returned player; the handler shows that player's profile.
	 */
	private String usernameToShowAfterRequest = null;
	/**
	 * Copied from the latest request and read by the handler, so a newer request overrides the
	 * value of an older one.
	 */
	private boolean initialLoad = false;

	@ViewById RelativeLayout vLoadMoreRowTop;
	@ViewById RelativeLayout vLoadMoreRowBottom;

	/**
	 * Called when a request has finished loading. Stops spinners and, after an initial load on large tablets, shows
	 * the profile of the requested user.
	 */
	private Handler loadFinished = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			activity.showFullPageSpinner(false);
			showLoadMoreView(false, false);
			showLoadMoreView(true, false);

			// Uses the fragment-wide flag of the latest request, so only an initial load opens a
			// profile, and a null target opens nothing.
			if (initialLoad && activity.isLargeTablet() && usernameToShowAfterRequest != null) {
				((LeaderboardActivity) getLoggedInActivity()).showProfile(usernameToShowAfterRequest);
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		notifyWhenBottomReached = true;
		activity = (LeaderboardActivity) getActivity();

		mAdapter = new LeaderboardAdapter((LeaderboardActivity) getLoggedInActivity());
		setListAdapter(mAdapter);

		// Go ahead and request initial player set
		request(PreferencesLogin.getUsername(), null, null, true, true);
		// The fragment itself is the scroll listener, and onBottomReached is its hook for loading
		// the next page.
		getListView().setOnScrollListener(this);
	}

	@Override
	protected void onBottomReached(AbsListView view, boolean bottomReached) {
		if (bottomReached) {
			// Requests the page after the last loaded rank as a non-initial load, so the bottom
			// spinner shows and stored rows are kept; for example, a highestPosition of 50
			// requests position 51 going down.
			request(null, mAdapter.highestPosition + 1, false, false, false);
		}
	}

	public void request(String username, Integer position, Boolean up, boolean requestTopPlayersFallback, boolean initialLoad) {

		// The flag is stored on the fragment for the handler and is also passed to the listener,
		// which keeps its own copy for this request.
		this.initialLoad = initialLoad;
		if (initialLoad) {
			activity.showFullPageSpinner(true);
		} else {
			// The Boolean up is unboxed here, so non-initial loads need a non-null direction; true
			// picks the top spinner and false the bottom one.
			showLoadMoreView(up, true);
		}

		LeaderboardRequest req = new LeaderboardRequest();

		if (username != null) {
			// The username is lower-cased and trimmed before sending, and the profile shown
			// afterwards is looked up by that same form.
			usernameToShowAfterRequest = username.toLowerCase(Locale.ENGLISH).trim();
			req.setUsername(usernameToShowAfterRequest);
		} else {
			// A request without a username clears the target, so the handler shows no profile
			// unless onSuccess fills it from the first player.
			usernameToShowAfterRequest = null;
		}

		// Position and direction may be null; a username search, for example, sends a name with
		// neither.
		req.setPosition(position);
		req.setUp(up);
		req.setRequestTopPlayersFallback(requestTopPlayersFallback);

		if (req.getUsername() != null) {
			searchedUsername = req.getUsername();
		}

		// The response goes to a RequestListener bound to this request's initialLoad; the URL path
		// and the final true are passed straight to Network.post.
		Network.post(req, LeaderboardResponse.class, new RequestListener(initialLoad) {
			@Override
			public RootActivity getRootActivity() {
				return LeaderboardFragment.this.getLoggedInActivity();
			}
		}, PreferencesURL.get("/service/secured/player/leaderboard"), true);
	}

	/**
	 * Shows or hides a "load more" spinner at the top or bottom of the screen.
	 * 
	 * @param top
	 *            - True to affect the top view, False to affect the bottom view
	 * @param show
	 *            - True to show, False to hide
	 */
	private void showLoadMoreView(boolean top, boolean show) {
		if (top) {
			vLoadMoreRowTop.setVisibility(show ? View.VISIBLE : View.GONE);
		} else {
			vLoadMoreRowBottom.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frame_list_endless, container, false);
	}

	/**
	 * Marks the visible list item of the given user as "activated" and clears the others. Only applicable for
	 * Android 3.0 or higher.
	 * 
	 * @param username
	 *            - Username of the activated list item.
	 */
	@SuppressLint("NewApi")
	public void setVisibleUserActivated(String username) {
		if (getLoggedInActivity().isLargeTablet()) {

			Cursor cursor = null;
			String usernameId = "";
			View view;
			int firstVisiblePosition = getListView().getFirstVisiblePosition();
			int viewPos = 0;
			// Visible list positions map to child indexes counted from 0, because getChildAt
			// counts only attached rows; a missing child ends the walk.
			for (int i = firstVisiblePosition; i <= getListView().getLastVisiblePosition(); i++) {
				cursor = (Cursor) getListView().getItemAtPosition(i);
				// The _id column holds the username here, and the comparison with username relies
				// on that.
				usernameId = cursor.getString(cursor.getColumnIndex("_id"));
				view = getListView().getChildAt(viewPos);

				if (view == null) {
					return;
				}

				// setActivated exists only from API 11, so activation changes are limited to holo
				// devices.
				if (PreferencesVersion.isHolo()) {
					if (usernameId.equals(username)) {
						if (!view.isActivated()) {
							view.setActivated(true);
						}
					} else {
						if (view.isActivated()) {
							view.setActivated(false);
						}
					}
				}
				viewPos++;
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		String username = mAdapter.getUsernameByPosition(position);
		((LeaderboardActivity) getActivity()).showProfile(username);
		if (PreferencesVersion.getSdkVersion() > 10) { // SDK 11 = Honeycomb
			setVisibleUserActivated(username);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Loads the leaderboard URI with no projection, selection or sort order of its own.
		return new CursorLoader(getActivity(), PlayerProvider.URI_PLAYER_LEADERBOARD, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mAdapter.swapCursor(data);
		// Posting to the handler runs spinner hiding and the profile display after the new cursor
		// is in the adapter.
		mAdapter.highestPosition = null;
		loadFinished.sendEmptyMessage(0);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor so the adapter holds no reference to data the loader is releasing.
		mAdapter.swapCursor(null);
	}

	@Override
	protected int getEmptyText() {
		return R.string.sym_empty;
	}

	/**
	 * Keeps initialLoad for each request, so a later request that changes the fragment field does
	 * not change how this response is saved.
	 */
	private abstract class RequestListener extends ErrorHandlingRequestListener<LeaderboardResponse> {

		private boolean initialLoad;

		public RequestListener(boolean initialLoad) {
			super(false, false);
			this.initialLoad = initialLoad;
		}

		@Override
		public void onSuccess(LeaderboardResponse res) {
			// When an initial load named no user, the first returned player becomes the one whose
			// profile is shown; an empty list leaves the target null.
			if (usernameToShowAfterRequest == null && initialLoad && !res.getPlayers().isEmpty()) {
				usernameToShowAfterRequest = res.getPlayers().get(0).getUsername();
			}

			// initLoader creates loader 0 only on the first call; later calls keep the existing
			// loader and, if it already has data, deliver that cursor to onLoadFinished again.
			getLoaderManager().initLoader(0, null, LeaderboardFragment.this);
			// The time and the medium date of the server's last update are joined with a space and
			// put in the title through the last_updated string.
			String time = DateFormat.format("k:mm", res.getLastUpdated()).toString();
			String date = DateFormat.getMediumDateFormat(AzureApplication.get()).format(res.getLastUpdated());
			activity.getSupportActionBar().setTitle(getString(R.string.last_updated, time + ' ' + date));
		}

		@Override
		public void onErrorResponse(VolleyError e) {
			super.onErrorResponse(e);
			// Hides every spinner as the handler does, because a failed request produces no loader
			// result to do it.
			activity.showFullPageSpinner(false);
			showLoadMoreView(false, false);
			showLoadMoreView(true, false);
		}

		@Override
		protected void saveData(LeaderboardResponse response) {
			// An initial load first empties the table so the saved players replace the list, while
			// paging requests append to it.
			if (this.initialLoad) {
				LeaderboardDAO.removeAll();
			}
			LeaderboardDAO.savePlayers(response.getPlayers());
		}
	}
}
