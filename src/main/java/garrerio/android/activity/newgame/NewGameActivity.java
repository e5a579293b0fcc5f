/*
 * Activity for creating a game: it turns on the base activity's save mode, places a
 * NewGameFragment_ in the container and labels the save button with the Create string.
 */
package garrerio.android.activity.newgame;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import garrerio.android.R;
import garrerio.android.activity.SingleFragmentActivity;

public class NewGameActivity extends SingleFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the flag is already in place while the base class's
		// onCreate runs.
		saveMode = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void addFragment(int container) {
		NewGameFragment frag = new NewGameFragment_();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(container, frag);
		// Unlike commit, this does not throw if the activity's state was already saved, though the
		// transaction may then be lost.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected int getSaveModeButtonText() {
		return R.string.Create;
	}

}
