package garrerio.android.activity;

import android.view.View;

/**
 * Return true when the click was consumed so the caller stops offering it to other fragments.
 */
public interface ButtonClickInterface {
	
	/**
	 * Called by LoggedInActivity to pass a button click to a Fragment
	 */
	boolean buttonClick(View view);
}
