package garrerio.android.activity.main;

import android.net.Uri;
import android.widget.AbsListView;

import garrerio.android.R;
import garrerio.android.bus.Broadcast;
import garrerio.android.db.provider.GameChessProvider;
import garrerio.android.prefs.PreferencesSync;

import com.actionbarsherlock.view.MenuItem;

/**<h3>Description</h3>
 * Displays finished games; older ones are synced page by page when the bottom is reached.
 */
public class PastGamesFragment extends GameListFragment {

    @Override
    protected Uri getURI() {
        return GameChessProvider.URI_GAMECHESS_PAST;
    }

    @Override
    protected int getEmptyText() {
        return R.string.list_empty_past;
    }

    @Override
    protected void onBottomReached(AbsListView view, boolean bottomReached) {
        // Passes the stored cursor so that the next page continues after the past games already
        // loaded.
        Broadcast.sync(false, false, true, PreferencesSync.getPastGamesCursor());
    }

    /**
     * Refresh loads the past games again from their first page.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            Broadcast.sync(true, false, true, null);
            return true;
        }
        // Every item except refresh, including those the base menu adds, goes to GameListFragment.
        return super.onOptionsItemSelected(item);
    }
}
