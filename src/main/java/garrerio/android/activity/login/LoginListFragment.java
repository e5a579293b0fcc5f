/*
 * Package-private list-based counterpart of LoginFragment, returning the host activity cast to
 * LoginActivity.
 */
package garrerio.android.activity.login;

import android.support.v4.app.ListFragment;

import garrerio.android.activity.ButtonClickInterface;

abstract class LoginListFragment extends ListFragment implements ButtonClickInterface {

	public LoginActivity getLoginActivity() {
		return (LoginActivity) getActivity();
	}

}
