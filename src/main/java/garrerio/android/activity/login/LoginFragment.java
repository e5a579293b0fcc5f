/*
 * Base for the login screens' fragments, giving typed access to the hosting LoginActivity; the
 * cast fails under any other host.
 */
package garrerio.android.activity.login;

import garrerio.android.activity.ButtonClickInterface;

import com.actionbarsherlock.app.SherlockFragment;

public abstract class LoginFragment extends SherlockFragment implements ButtonClickInterface {

	public LoginActivity getLoginActivity() {
		return (LoginActivity) getActivity();
	}
}
