/*
 * Feeds GameListFragment the action content URI and its empty-list text, so the shared loader,
 * adapter and click handling show only those games. It also handles the refresh menu item.
 */
package garrerio.android.activity.main;

import android.net.Uri;

import garrerio.android.R;
import garrerio.android.bus.Broadcast;
import garrerio.android.db.provider.GameChessProvider;

import com.actionbarsherlock.view.MenuItem;

/**<h3>Description</h3>
 * Displays games in which a move is required from the user.
 */

public class CurrentMovesFragment extends GameListFragment {

    @Override
    protected Uri getURI() {
        return GameChessProvider.URI_GAMECHESS_ACTION;
    }

    @Override
    protected int getEmptyText() {
        return R.string.list_empty_actions;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Refresh starts the same sync call that CurrentGamesFragment and HomePageFragment use.
        // Other items go to the superclass, and its result becomes the return value.
        if (item.getItemId() == R.id.refresh) {
            Broadcast.sync(true, true, false, null);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

}
