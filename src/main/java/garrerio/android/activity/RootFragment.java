package garrerio.android.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Base Fragment that processes state from a saved Bundle or the Activity's Intent.
 */
abstract class RootFragment extends SherlockFragment 
	implements ButtonClickInterface {

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes, so onCreate and processState are not repeated on
		// rotation.
		setRetainInstance(true);
		
        processStateIfAvailable(savedInstanceState);
	}
	
	/**
	 * Processes new state from Intent or Bundle
	 */
	private void processStateIfAvailable(Bundle savedInstanceState) {
		// Saved state wins over the activity's intent extras; with neither, processState is not
		// called.
		Bundle bundle;
	
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
		} else if (getActivity().getIntent().getExtras() != null) {
			bundle = getActivity().getIntent().getExtras();
		} else {
			return;
		}

		processState(bundle);
    }	
	
	public void processState(Bundle bundle) {
		// do nothing in base class
	}
}
