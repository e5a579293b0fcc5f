/*
 * Edits the logged-in player's profile. onCreate starts a cursor loader for that player's row.
 * When the row arrives, loadPlayer fills the text fields and the gender spinner, and only then
 * starts the country and language loaders, because both need the player to preselect values. The
 * save menu item builds a ProfileEditRequest from the current widget values and posts it. On
 * success a toast is shown and the host activity finishes.
 */
package garrerio.android.activity.profile;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import garrerio.android.R;
import garrerio.android.activity.LoggedInFragment;
import garrerio.android.activity.RootActivity;
import garrerio.android.adapter.CountryListAdapter;
import garrerio.android.component.MultiSpinner;
import garrerio.android.component.TextHeader;
import garrerio.android.db.provider.GarrerioProvider;
import garrerio.android.db.provider.PlayerProvider;
import garrerio.android.db.table.PlayerTable;
import garrerio.android.net.ErrorHandlingRequestListener;
import garrerio.android.net.Network;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.prefs.PreferencesURL;
import garrerio.pojo.ProfileEditRequest;
import garrerio.pojo.ProfileEditResponse;
import garrerio.pojo.data.PlayerPOJO;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment(resName="profileedit_layout")
public class ProfileEditFragment extends LoggedInFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	
	@ViewById
	TextHeader vUsernameTitle;
	
	@ViewById
	EditText vAbout, vFirstName, vLastName;
	
	@ViewById
	Spinner vCountry, vGender;
	
	@ViewById
	MultiSpinner vLanguages;
	
	private PlayerPOJO player;
	
	/**
	 * Created in onCreate before any views exist, attached to vCountry in initViews, and given its
	 * cursor in loadCountries.
	 */
	private CountryListAdapter countryAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		countryAdapter = new CountryListAdapter(getActivity(), R.layout.profileedit_country_listitem);
		getLoaderManager().initLoader(LOADERID_PLAYER, null, this); //start player first, this loads country/language when its finished
	}
	
	@AfterViews
	void initViews() {
		vLanguages.setListener(new MultiSpinner.MultiSpinnerListener() {
			@Override
			public void onItemsSelected(boolean[] selected) {
				selectedLanguages = selected;
			}
		});
		
		vCountry.setAdapter(countryAdapter);
	}
	
	/**
	 * loadLanguages fills this with one flag per language row, in row order, and after that it is
	 * replaced by whatever array the multi-spinner reports.
	 */
	private boolean[] selectedLanguages = null;
	
	@Override
	public boolean buttonClick(View view) {
		if (view.getId() == R.id.save_menu_item) {
			saveInfo();
			return true;
		}
		return false;
	}
	
	private void saveInfo() {
		ProfileEditRequest request = new ProfileEditRequest();
		//get textbox text
		request.setAbout(vAbout.getText().toString().trim());
		request.setFirstName(vFirstName.getText().toString().trim());
		request.setLastName(vLastName.getText().toString().trim());
		//get country
		request.setCountryId((int) vCountry.getSelectedItemId());
		//get languages and gender
		request.setLanguages(vLanguages.getSelectedIds());
		// Position 0 leaves gender unset on the request, position 1 sends false and position 2
		// sends true. This mirrors loadPlayer, which maps null to 0, false to 1 and true to 2.
		if (vGender.getSelectedItemPosition()==1) {
			request.setGender(false);
		} else if (vGender.getSelectedItemPosition()==2) {
			request.setGender(true);
		}
		
		Network.post(request, ProfileEditResponse.class, new ProfileEditRequestListener(), PreferencesURL.get("/service/secured/player/profile"), true);
	}
	
	private class ProfileEditRequestListener extends ErrorHandlingRequestListener<ProfileEditResponse> {
		public ProfileEditRequestListener() {
			super(true, true);
		}
		@Override
		public void onSuccess(ProfileEditResponse res) {
			Toast.makeText(ProfileEditFragment.this.getActivity(), R.string.toast_profile_updated, Toast.LENGTH_LONG).show();
			// Finishing returns to ProfileActivity, whose onRestart reloads the profile so the
			// saved changes show.
			getRootActivity().finish();
		}
		@Override
		public RootActivity getRootActivity() {
			return getLoggedInActivity();
		}
	}
	
    /**
     * These ids keep the three cursor loaders apart inside this fragment's LoaderManager.
     * onCreateLoader returns null for any other id.
     */
    private static final int LOADERID_COUNTRIES = 0;
    private static final int LOADERID_LANGUAGES = 1;
    private static final int LOADERID_PLAYER = 2;
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    	if (id==LOADERID_LANGUAGES) {
    		return new CursorLoader(getActivity(),
                    GarrerioProvider.URI_LANGUAGE, null, null, null, null);
    	}
    	else if (id==LOADERID_COUNTRIES) {
    		return new CursorLoader(getActivity(),
                    GarrerioProvider.URI_COUNTRY, null, null, null, null);
    	}
    	else if (id==LOADERID_PLAYER) {
    		// The player row is addressed by appending the logged-in username to the player URI.
    		return new CursorLoader(getActivity(),
                    Uri.withAppendedPath(PlayerProvider.URI_PLAYER, PreferencesLogin.getUsername()), null, null, null, null);
    	}
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    	if (loader.getId()==LOADERID_LANGUAGES)
    		loadLanguages(data);
    	if (loader.getId()==LOADERID_COUNTRIES)
    		loadCountries(data);
    	if (loader.getId()==LOADERID_PLAYER)
    		loadPlayer(data);
    }
    
    private void loadPlayer(Cursor data) {
    	// Only the first row is read, so the cursor is expected to hold the player's row.
    	data.moveToFirst();
		player = PlayerTable.getPOJO(data);
		vUsernameTitle.setText(player.getUsername());
		vAbout.setText(player.getAbout());
		vFirstName.setText(player.getFirstName());
		vLastName.setText(player.getLastName());
		//load gender
		if (player.gender==null) {
			vGender.setSelection(0);
		}
		else if (player.gender==false) {
			vGender.setSelection(1);
		}
		else if (player.gender) {
			vGender.setSelection(2);
		}
		//load country and languages lists
    	getLoaderManager().initLoader(LOADERID_COUNTRIES, null, this);
    	getLoaderManager().initLoader(LOADERID_LANGUAGES, null, this);
    }
    
    private void loadCountries(Cursor data) {
    	countryAdapter.swapCursor(data);
		// Turns the player's country id into the adapter position of that country, so the spinner
		// opens on it.
		vCountry.setSelection(countryAdapter.getPositionById(player.getCountryId()));
    }
    
    private void loadLanguages(Cursor data) {
    	// items, ids and selectedLanguages are parallel: index i in each refers to cursor row i,
    	// with column 0 as the id and column 1 as the name. For example, with rows ("1", …) and
    	// ("2", …) and a player language list containing only "2", the flags come out as [false,
    	// true].
    	List<String> items = new ArrayList<String>(data.getCount());
    	List<String> ids = new ArrayList<String>(data.getCount());
    	selectedLanguages = new boolean[data.getCount()];
    	
    	data.moveToFirst();
    	for(int i=0;i<data.getCount();i++) {
    		@SuppressWarnings("ConstantConditions")
			String name = data.getString(1);
    		String id = data.getString(0);
    		items.add(name);
    		ids.add(id);
			// With no language list on the player, every flag keeps the array's default of false.
			if (player.getLanguages() != null)
    			selectedLanguages[i] = player.getLanguages().contains(id);
    		data.moveToNext();
    	}
    	
    	vLanguages.setItems(items, ids, selectedLanguages, getString(R.string.All));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    	// Only the country cursor is held by an adapter and has to be released. The language rows
    	// were copied into plain lists, and the player row into a PlayerPOJO.
    	if (loader.getId()==LOADERID_COUNTRIES)
    		countryAdapter.swapCursor(null);
    }
	
}
