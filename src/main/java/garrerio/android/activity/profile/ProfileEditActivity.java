/*
 * Hosts the profile editor. saveMode is set before super.onCreate so that it is already in place
 * while the base class creates the activity, and addFragment puts a ProfileEditFragment_ into the
 * given container.
 */
package garrerio.android.activity.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import garrerio.android.activity.SingleFragmentActivity;

public class ProfileEditActivity extends SingleFragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		saveMode=true;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void addFragment(int containerId) {
		ProfileEditFragment frag = new ProfileEditFragment_();
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
	    t.replace(containerId, frag);
	    t.commitAllowingStateLoss();
	}
	
}
