/*
 * A home screen that greets the user, shows their username and rating, and displays badges with
 * counts of games awaiting a move and of current games. Two count loaders fill the badges, and
 * each finished load also re-reads the saved server stats into the stats block. Taps on the three
 * menu items are forwarded to MainActivity's slide menu by menu id. View fields are bound by the
 * HomePageFragment_ subclass before initViews runs, and onActivityCreated depends on those
 * bindings being in place.
 */
package garrerio.android.activity.main;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.activity.LoggedInFragment;
import garrerio.android.bus.Broadcast;
import garrerio.android.component.HomeMenuItem;
import garrerio.android.component.TextHeader;
import garrerio.android.db.provider.GameChessProvider;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.prefs.PreferencesToClient;
import garrerio.config.LoginMethod;
import garrerio.pojo.ServerStatsPOJO;
import garrerio.pojo.data.PlayerPOJO;

import com.google.android.gms.plus.PlusOneButton;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.ViewById;

import java.text.DecimalFormat;
import java.text.NumberFormat;

@EFragment(resName="home_screen")
/**<h3>Description</h3>
 * Displays home screen with buttons to navigate to other fragments within {@link MainActivity}
 * ("Moves required","Current games","Finished games").
 */
public class HomePageFragment extends LoggedInFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader ids that onCreateLoader and onLoadFinished switch on to pick the count URI and the
     * badge to update.
     */
    private final static int OUR_MOVE_LOADER_ID = 1;
    private final static int CURRENT_GAMES_LOADER_ID = 2;

    @ViewById HomeMenuItem vActionRequired, vCurrentGames, vPastGames;
    @ViewById TextView vWelcomeText, vActiveGames, vActiveUsers;
    @ViewById ImageView vRightShadow;
    @ViewById LinearLayout vServerStats;
    @ViewById TextHeader vUsernameTextHeader;
    @ViewById PlusOneButton vPlusOneButton;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both count loaders share this fragment as callbacks, and the user and stats are filled
        // from preferences without waiting for them.
        getLoaderManager().initLoader(OUR_MOVE_LOADER_ID, null, this);
        getLoaderManager().initLoader(CURRENT_GAMES_LOADER_ID, null, this);
        loadUser();
        setGameStats();
    }
    
    /**
     * With no stored user, the header keeps whatever the layout shows.
     */
    private void loadUser(){
        PlayerPOJO player=PreferencesLogin.getCurrentUser();
        if (player!=null){
            vUsernameTextHeader.setText(player.getUsername());
            ratingChanged(player.getRating());
        }
    }
    
    /**Refresh rating display.
     * @param rating new rating to show
     */
    public void ratingChanged(int rating){
        // This public method may be called before the views are bound, and in that case the rating
        // is silently dropped.
        if (vUsernameTextHeader!=null){
            vUsernameTextHeader.setTextExt(String.valueOf(rating));
        }
    }

    /**
     * One listener serves all three menu items and maps each view id to the matching slide-menu
     * id.
     */
    @AfterViews void initViews(){
        vWelcomeText.setText(getString(R.string.welcome_to, getString(R.string.app_name)));
        
        View.OnClickListener clickListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            	final int resId = v.getId();
                if (resId == R.id.vActionRequired) {
                    ((MainActivity) getLoggedInActivity()).slideMenuClick(R.id.menu_moves);
                } else if (resId == R.id.vCurrentGames) {
                    ((MainActivity) getLoggedInActivity()).slideMenuClick(R.id.menu_current);
                } else if (resId == R.id.vPastGames) {
                    ((MainActivity) getLoggedInActivity()).slideMenuClick(R.id.menu_history);
                }
            }
        };
        // INVISIBLE instead of GONE keeps the button's layout space for other login methods.
        vPlusOneButton.setVisibility(LoginMethod.GOOGLEPLUS.equals(PreferencesLogin.getLoginMethod())
                ? View.VISIBLE : View.INVISIBLE);
        
        vActionRequired.setOnClickListener(clickListener);
        vCurrentGames.setOnClickListener(clickListener);
        vPastGames.setOnClickListener(clickListener);
        // The shadow view is null-checked because the loaded layout may not contain it, and it is
        // shown only on large tablets.
        if (vRightShadow != null) vRightShadow.setVisibility(isLargeTablet() ? View.VISIBLE : View.INVISIBLE);
    }

    @OptionsItem
    void refresh() {
        Broadcast.sync(true, true, false, null);
    }

    @Override
    public boolean buttonClick(View v) {
        return false;
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Any loader id other than the two constants leaves the URI null, but only those two ids
        // are started.
        Uri uri = null;
        switch (id) {
        case OUR_MOVE_LOADER_ID:
            uri = GameChessProvider.URI_GAMECHESS_ACTION_COUNT;
            break;
        case CURRENT_GAMES_LOADER_ID:
            uri = GameChessProvider.URI_GAMECHESS_CURRENT_COUNT;
            break;
        default:
            break;
        }
        return new CursorLoader(getActivity(), uri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Each count URI's result is read from the first column of its first row.
        cursor.moveToFirst();
        // Each sync ends by changing the games, so the stats it saved are shown here too.
        setGameStats();
        switch (loader.getId()) {
        case OUR_MOVE_LOADER_ID:
            Integer currentMovesCount = cursor.getInt(0);
            vActionRequired.setCounter(currentMovesCount);
            // The moves badge is hidden when the count is 0, while the current-games badge below
            // is always shown.
            vActionRequired.setVisibility(currentMovesCount > 0 ? View.VISIBLE : View.GONE);
            break;
        case CURRENT_GAMES_LOADER_ID:
            Integer currentGamesCount = cursor.getInt(0);
            vCurrentGames.setCounter(currentGamesCount);
            vCurrentGames.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Null stats hide the whole block. Otherwise each count gets a leading space and grouping by
     * three, so 1234567 becomes " 1,234,567" with the locale's separator. A null count leaves its
     * text unchanged.
     */
    private void setGameStats() {
        ServerStatsPOJO stats=PreferencesToClient.getOLDServerStats();
        if (stats==null){
            vServerStats.setVisibility(View.GONE);
        }else{
            vServerStats.setVisibility(View.VISIBLE);
            NumberFormat formatter = new DecimalFormat("###,###,###,###"); 
            if (stats.getActiveGames24Hours()!=null)vActiveGames.setText(" "+formatter.format(stats.getActiveGames24Hours()));
            if (stats.getActiveUsers30days()!=null)vActiveUsers.setText(" "+formatter.format(stats.getActiveUsers30days()));
        }
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The +1 button is only initialized with the plus client and URL when Google Play services
        // report Google+ as available.
        if (getLoggedInActivity().isGooglePlusAvailable()) {
            vPlusOneButton.initialize(getLoggedInActivity().getPlusClient(), getString(R.string.plusone_url), null);
        }
    }
}
