package garrerio.android.activity;

import android.os.Bundle;

import com.googlecode.androidannotations.annotations.EFragment;

/**
 * Fragments to be used with the LoggedInActivity.
 */
@EFragment
public abstract class LoggedInFragment extends RootFragment 
	implements ButtonClickInterface {

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        processStateIfAvailable(savedInstanceState);
        
        // Lets the fragment add items to the activity's options menu.
        setHasOptionsMenu(true);
	}
	
	/**
	 * Processes new state from Intent or Bundle
	 */
	private void processStateIfAvailable(Bundle savedInstanceState) {
		Bundle bundle;
	
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
		} else if (getActivity().getIntent().getExtras() != null) {
			bundle = getActivity().getIntent().getExtras();
		} else if (getArguments() != null) {
			bundle = getArguments();
		} else {
			bundle = null;
		}

		// if we have a bundle to process
		if (bundle != null) {
			processState(bundle);
		}		
    }	
	
	@Override
	public void processState(Bundle bundle) {
		// do nothing in base class
	}
	
	public LoggedInActivity getLoggedInActivity() {
		// The host activity must be a LoggedInActivity or this cast throws.
		return (LoggedInActivity) getActivity();
	}
	
	public boolean isLargeTablet() {
		return getLoggedInActivity().isLargeTablet();
	}
}
