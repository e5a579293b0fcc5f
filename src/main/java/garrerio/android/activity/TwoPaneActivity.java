/*
 * Logged-in activity with a two-pane layout and Up navigation; showFullPageSpinner swaps a
 * full-page progress view with the content view, looking both views up on its first call.
 */
package garrerio.android.activity;

import android.os.Bundle;
import android.view.View;

import garrerio.android.R;

public class TwoPaneActivity extends LoggedInActivity {
	private View vFullPageProgress;
	private View vTwoPageContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_twopane);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	public void showFullPageSpinner(boolean show) {
		if (vFullPageProgress == null) vFullPageProgress = findViewById(R.id.vFullPageProgress);
		if (vTwoPageContent == null) vTwoPageContent = findViewById(R.id.vTwoPageContent);
		// Only the progress view's presence is checked; show=true hides the content (GONE) and
		// false brings it back.
		if (vFullPageProgress != null) {
			vFullPageProgress.setVisibility((show) ? View.VISIBLE : View.GONE );
			vTwoPageContent.setVisibility((show) ? View.GONE : View.VISIBLE );
		}
	}

}
