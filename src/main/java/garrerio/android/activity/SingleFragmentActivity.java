/*
 * Single-pane activity: it inflates frame_single, has the subclass add its fragment to the content
 * pane, and picks its action bar and menu from two flags. saveMode and editable are set by
 * processState, which runs during super.onCreate, and they are written back in onSaveInstanceState
 * so they survive recreation. In save mode, the action bar is replaced by a custom Save view whose
 * click is routed through buttonClick.
 */
package garrerio.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import garrerio.android.R;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public abstract class SingleFragmentActivity extends LoggedInActivity {

	/**
	 * Each key is shared by processState and onSaveInstanceState, so a saved value comes back on
	 * recreation.
	 */
	public static final String STATE_EDITMODE = "saveMode";
	public static final String STATE_EDITABLE = "editable";

	/**
	 * saveMode shows a custom Save action bar; editable shows the Edit menu item.
	 */
	protected boolean saveMode = false;
	protected boolean editable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_single);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// The subclass decides which fragment goes into the given container id.
		addFragment(R.id.vContentPane);
		
		// see if we should show the save action bar
		createEditActionBar();
	}

	private void createEditActionBar() {
		// saveMode already holds the value from processState here, because RootActivity.onCreate
		// ran first.
		if (saveMode) {
			LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View customActionBarView = inflator.inflate(R.layout.actionbar_edit, null);
			TextView saveText = (TextView) customActionBarView.findViewById(R.id.save_button);
			ImageView saveIcon = (ImageView) customActionBarView.findViewById(R.id.icon);
			
			saveText.setText(getSaveModeButtonText());
			saveIcon.setContentDescription(getString(getSaveModeButtonText()));
			
			final SingleFragmentActivity activity = this;
			customActionBarView.findViewById(R.id.save_menu_item).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The click goes through LoggedInActivity's fragment routing, so the content
					// or hidden fragment handles the save.
					activity.buttonClick(view);
				}
			});

			// The mask covers custom, title and home, and only custom is set, so the title and
			// home icon are hidden.
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
			getSupportActionBar().setCustomView(customActionBarView);
		}
	}
	
	protected int getSaveModeButtonText() {
		return R.string.Save;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mInflater = getSupportMenuInflater();

		// Save mode shows its own menu. Otherwise the Edit item is shown only when editable is
		// true.
		if (saveMode) {
			mInflater.inflate(R.menu.menu_save_mode, menu);
		} else {
			mInflater.inflate(R.menu.menu_editable, menu);
			MenuItem mEdit = menu.findItem(R.id.edit);
			mEdit.setVisible(editable);
		}

		return true;
	}

	@Override
	public void processState(Bundle bundle) {
		// only overwrite the defaults when the key is present
		Boolean editMode = bundle.getBoolean(STATE_EDITMODE);
		// getBoolean returns false for a missing key, so containsKey keeps the default false from
		// overwriting a value that was never sent.
		if (bundle.containsKey(STATE_EDITMODE) && editMode != null) {
			this.saveMode = editMode;
		}

		Boolean editable = bundle.getBoolean(STATE_EDITABLE);
		if (bundle.containsKey(STATE_EDITABLE) && editable != null) {
			this.editable = editable;
		}
	}

	public abstract void addFragment(int root);
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved after super so these flags sit alongside the framework's view state in the same
		// bundle.
		outState.putBoolean(STATE_EDITMODE, saveMode);
		outState.putBoolean(STATE_EDITABLE, editable);
	}
}
