/*
 * Last registration step: lists countries loaded through the loader manager, and on a tap writes
 * the chosen country into the stored RegistrationRequest and posts it to the registration service.
 * A response that carries an APX hands the username, password, players and APX to
 * LoginProcess.loginSuccess. While a request runs, disableUI sets the requestProcessing flag,
 * which blocks further taps, and shows the spinner.
 */
package garrerio.android.activity.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import garrerio.android.R;
import garrerio.android.activity.RootActivity;
import garrerio.android.adapter.CountryListAdapter;
import garrerio.android.logic.LoginProcess;
import garrerio.android.net.ErrorHandlingRequestListener;
import garrerio.android.net.Network;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.prefs.PreferencesURL;
import garrerio.config.LoginMethod;
import garrerio.pojo.RegistrationRequest;
import garrerio.pojo.RegistrationResponse;

import java.util.Locale;

public class LoginCountryFragment extends LoginListFragment {
    /**
     * Set and cleared only through disableUI, so taps are ignored while the registration post is
     * pending.
     */
    private boolean requestProcessing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CountryListAdapter countryAdapter = new CountryListAdapter(getActivity(), R.layout.login_country_listitem);
        setListAdapter(countryAdapter);
        // The adapter serves as the loader callbacks, so loading results go straight to it.
        getLoaderManager().initLoader(0, null, countryAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        getLoginActivity().getSupportActionBar().setHomeButtonEnabled(true);
        getLoginActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_country_layout, null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (!requestProcessing) {
            getLoginActivity().analyticRegistrationResult = "COUNTRY_CHOSEN";
            // Reuses the request saved by an earlier screen; the list row id becomes the country
            // value, narrowed to int.
            RegistrationRequest req = PreferencesLogin.getRegistrationRequest();
            req.getDetails().setCountry((int) id);
            Network.post(req, RegistrationResponse.class, new RegistrationRequestListener(req.getDetails().getLoginMethod(), req.getUsername()), PreferencesURL.get("/service/admin/registration"), false);
        }
    }

    private class RegistrationRequestListener extends ErrorHandlingRequestListener<RegistrationResponse> {
        /**
         * The method and username are captured when the request is posted, for use once the
         * response arrives.
         */
        private LoginMethod loginMethod;
        private String username;

        public RegistrationRequestListener(LoginMethod loginMethod, String username) {
            super(true, false);
            this.loginMethod = loginMethod;
            this.username = username;
        }

        @Override
        public boolean validate(RegistrationResponse res) {
            // Only a response that carries an APX counts as valid.
            return res.getApx() != null;
        }

        @Override
        public void onSuccess(RegistrationResponse res) {
            getLoginActivity().analyticRegistrationResult = "registered";

            // At this point, all required information has been sent to the server and an APX
            // has been returned
            boolean registrationSuccess = true;

            // The username is lowercased, whatever the device's language, before it is stored at login.
            LoginProcess.loginSuccess(username.toLowerCase(Locale.ENGLISH), res.getPassword(), res.getPlayers(), res.getApx(), loginMethod, getRootActivity(), registrationSuccess);
        }

        @Override
        public void disableUI(boolean processing) {
            // Shared with onListItemClick to block a second submission.
            requestProcessing = processing;
            getLoginActivity().showProgressSpinner(processing);
        }

        @Override
        public RootActivity getRootActivity() {
            return getLoginActivity();
        }

    }

    @Override
    public boolean buttonClick(View view) {
        // This screen has no buttons of its own, so it returns false and claims no click.
        return false;
    }

}
