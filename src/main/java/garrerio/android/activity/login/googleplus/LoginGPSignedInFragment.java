/*
 * Second step of Google+ registration. It greets the signed-in Plus person by display name and
 * asks for a username, prefilled from LoginProcess.predictUsername. It relies on its host being
 * LoginGPActivity, whose listener has already stored a registration request filled from the Plus
 * profile. The next button runs a local check and then the server's usernameCheck endpoint. If the
 * name is free, it is added to that stored request and the country fragment is shown. A logout
 * button signs out through the activity.
 */
package garrerio.android.activity.login.googleplus;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.activity.RootActivity;
import garrerio.android.activity.login.LoginCountryFragment;
import garrerio.android.activity.login.LoginFragment;
import garrerio.android.logic.LoginProcess;
import garrerio.android.net.ErrorHandlingRequestListener;
import garrerio.android.net.Network;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.prefs.PreferencesURL;
import garrerio.android.util.SpanFactory;
import garrerio.android.validation.UsernameValidator;
import garrerio.android.validation.ValidateComponentUtil;
import garrerio.pojo.RegistrationRequest;
import garrerio.pojo.UsernameCheckResponse;

public class LoginGPSignedInFragment extends LoginFragment
{
    private TextView welcomeText;
    private EditText usernameEditText;
    private Button nextButton;

    @Override
    public void onResume()
    {
        super.onResume();

        // Up navigation is off on this screen. Leaving goes through the logout button handled in
        // buttonClick.
        getLoginActivity().getSupportActionBar().setHomeButtonEnabled(false);
        getLoginActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.login_gp_signedin_layout, null);

        // The cast fails unless the host is LoginGPActivity, which the Plus client below needs.
        LoginGPActivity activity = (LoginGPActivity) getLoginActivity();

        welcomeText = (TextView) view.findViewById(R.id.welcome);
        usernameEditText = (EditText) view.findViewById(R.id.username);
        nextButton = (Button) view.findViewById(R.id.nextButton);

        ValidateComponentUtil.addValidationListener(usernameEditText);
        // The Plus client must still be signed in when this view is built, since the greeting
        // reads the current person.
        String name = activity.getPlusClient().getCurrentPerson().getDisplayName();

        welcomeText.setText(getString(R.string.login_gp_signedin_welcome, name));

        usernameEditText.setText(LoginProcess.predictUsername());
        usernameEditText.requestFocus();

        return view;
    }

    private void performUsernameCheck()
    {
        // The trimmed name is written back so the field matches what is checked. onSuccess reads
        // the saved name from the field again.
        String username = usernameEditText.getText().toString().trim();
        usernameEditText.setText(username);
        boolean valid = UsernameValidator
            .validateEditText(username, false, usernameEditText) == null;

        // A null validator result means valid. Otherwise no server call is made.
        if (valid)
        {
            // appendPath escapes the name as one path segment. For example, "bob" gives
            // ".../usernameCheck/bob".
            String url = Uri.parse(PreferencesURL.get("/service/admin/usernameCheck/"))
                    .buildUpon()
                    .appendPath(username)
                    .toString();

            Network.get(null, UsernameCheckResponse.class,
                new UsernameCheckRequestListener(), url, false);
        }
    }

    @Override
    public boolean buttonClick(View view)
    {
        switch (view.getId())
        {
            case R.id.nextButton:
                performUsernameCheck();
                return true;
            case R.id.logoutButton:
                // Only the Google sign-out runs here. This fragment stays in place and no
                // containers change.
                LoginGPActivity activity = (LoginGPActivity) getActivity();

                activity.logout();

                return true;
        }

        return false;
    }

    private class UsernameCheckRequestListener
        extends ErrorHandlingRequestListener<UsernameCheckResponse>
    {
        public UsernameCheckRequestListener()
        {
            super(true, false);
        }

        @Override
        public boolean validate(UsernameCheckResponse res)
        {
            // A taken name fails here and the error is shown on the field itself.
            boolean valid = !res.isExists();

            if (!valid)
            {
                usernameEditText.setError(
                    SpanFactory.getErrorSpannable(getString(R.string.val_username_exists)));
                usernameEditText.setSelection(usernameEditText.getText().length());
                // Focus returns to the field, and the caret is at the end, so the name can be
                // corrected at once.
                usernameEditText.requestFocus();
            }

            return valid;
        }

        @Override
        public void onSuccess(UsernameCheckResponse res)
        {
            // Records the analytics step on the host activity before the registration goes on.
            getLoginActivity().analyticRegistrationResult = "USERNAME_ENTERED_GP";

            // Read, change and write back keeps the Plus details and token stored by
            // LoginGPActivity.
            RegistrationRequest req = PreferencesLogin.getRegistrationRequest();
            req.setUsername(usernameEditText.getText().toString());
            PreferencesLogin.setRegistrationRequest(req);

            // The target container is found through the parent of this fragment's view.
            getLoginActivity().replaceFragment(((ViewGroup) getView().getParent()).getId(), new LoginCountryFragment(), true);
        }

        @Override
        public void disableUI(boolean disable)
        {
            getLoginActivity().showProgressSpinner(disable);
            // The button is locked while the spinner shows, so only one check runs at a time.
            nextButton.setEnabled(!disable);
        }

        @Override
        public RootActivity getRootActivity()
        {
            return getLoginActivity();
        }
    }
}
