/*
 * Binds HomePageFragment to the home_screen layout. It inflates the view, looks up every annotated
 * field by id once the view exists, then calls initViews so those fields are set first. It also
 * supplies a builder that attaches an empty argument bundle, and routes the refresh menu item to
 * refresh().
 */
package garrerio.android.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.component.HomeMenuItem;
import garrerio.android.component.TextHeader;

import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.plus.PlusOneButton;

public final class HomePageFragment_ extends HomePageFragment {

    private View contentView_;

    /**
     * Returns a builder whose build() makes a HomePageFragment_ with an empty argument bundle.
     */
    public static FragmentBuilder_ builder() {
	    return new FragmentBuilder_();
	}

	private void init_(Bundle savedInstanceState) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    init_(savedInstanceState);
	    super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // A view from the superclass takes priority, and home_screen is inflated only when there
	    // is none.
	    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
	    if (contentView_ == null) {
	        // attachToRoot is false because the fragment framework adds the returned view to its
	        // container.
	        contentView_ = inflater.inflate(R.layout.home_screen, container, false);
	    }
	    return contentView_;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    // Fields are bound here, in onViewCreated, so they are ready before onActivityCreated
	    // calls loadUser and setGameStats.
	    afterSetContentView_();
	}

	private void afterSetContentView_() {
	    vActiveUsers = (TextView) findViewById(R.id.vActiveUsers);
	    vPlusOneButton = (PlusOneButton) findViewById(R.id.vPlusOneButton);
	    vPastGames = (HomeMenuItem) findViewById(R.id.vPastGames);
	    vActiveGames = (TextView) findViewById(R.id.vActiveGames);
	    vActionRequired = (HomeMenuItem) findViewById(R.id.vActionRequired);
	    vCurrentGames = (HomeMenuItem) findViewById(R.id.vCurrentGames);
	    vServerStats = (LinearLayout) findViewById(R.id.vServerStats);
	    vUsernameTextHeader = (TextHeader) findViewById(R.id.vUsernameTextHeader);
	    vWelcomeText = (TextView) findViewById(R.id.vWelcomeText);
	    vRightShadow = (ImageView) findViewById(R.id.vRightShadow);
	    initViews();
	}

	public View findViewById(int id) {
	    // Returns null until onCreateView has stored the content view.
	    return (contentView_ == null)?null:contentView_.findViewById(id);
	}

	public static class FragmentBuilder_ {

	    private Bundle args_;
	
	    private FragmentBuilder_() {
	        args_ = new Bundle();
	    }

	    public HomePageFragment build() {
	        HomePageFragment_ fragment_ = new HomePageFragment_();
	        fragment_.setArguments(args_);
	        return fragment_;
	    }

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
        // The superclass gets the first chance. Refresh is handled only if the superclass
        // declines, and any other id returns false.
        if (!super.onOptionsItemSelected(item)) {
            if (item.getItemId() == R.id.refresh) {
            this.refresh();
            } else {
            handled = false;
            }
        }
        return handled;
    }		

}
