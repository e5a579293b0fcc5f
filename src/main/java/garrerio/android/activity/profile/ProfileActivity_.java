/*
 * Subclass of ProfileActivity that routes options items the parent leaves unhandled: edit goes to
 * edit(), menuInvite to menuInvite() and menuAddFriend to menuAddFriend().
 */
package garrerio.android.activity.profile;

import garrerio.android.R;

import com.actionbarsherlock.view.MenuItem;

public final class ProfileActivity_
    extends ProfileActivity
{

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A true result from the parent stops the lookup, and unknown ids fall through to false.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.edit:
                edit();
                return true;
            case R.id.menuInvite:
                menuInvite();
                return true;
            case R.id.menuAddFriend:
                menuAddFriend();
                return true;
            default:
                return false;
        }
    }

}
