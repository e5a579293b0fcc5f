/*
 * Lists the current user's ongoing games by handing GameListFragment the current-games content URI
 * and empty-list text. It also answers the refresh menu item with a sync broadcast.
 */
package garrerio.android.activity.main;

import android.net.Uri;

import garrerio.android.R;
import garrerio.android.bus.Broadcast;
import garrerio.android.db.provider.GameChessProvider;

import com.actionbarsherlock.view.MenuItem;

public class CurrentGamesFragment extends GameListFragment {

    @Override
    protected Uri getURI() {
        return GameChessProvider.URI_GAMECHESS_CURRENT;
    }

    @Override
    protected int getEmptyText() {
        return R.string.list_empty_current;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Only refresh is consumed here, and handled stays true for it. Every other item falls
        // through to the superclass, whose return value is passed on.
        if (item.getItemId() == R.id.refresh) {
            Broadcast.sync(true, true, false, null);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
