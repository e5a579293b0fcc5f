/*
 * Subclass of LeaderboardActivity that routes options menu items the parent leaves unhandled to
 * menuViewMe, menuViewTop or menuInvite.
 */
package garrerio.android.activity.main.leaderboard;

import garrerio.android.R;

import com.actionbarsherlock.view.MenuItem;

public final class LeaderboardActivity_
    extends LeaderboardActivity
{

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent decides first: an item it handles never reaches the switch, and unknown ids
        // return false.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.menuViewMe:
                menuViewMe();
                return true;
            case R.id.menuViewTop:
                menuViewTop();
                return true;
            case R.id.menuInvite:
                menuInvite();
                return true;
            default:
                return false;
        }
    }

}
