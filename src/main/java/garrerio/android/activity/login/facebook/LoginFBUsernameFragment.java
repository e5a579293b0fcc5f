/*
 * Lets the user choose a username on the Facebook registration path, with the field prefilled from
 * LoginProcess.predictUsername. When the host routes a click on the next button to buttonClick,
 * the trimmed name is validated locally and then sent to the server's usernameCheck endpoint. The
 * inner listener shares this fragment's edit text and button. It marks the field when the name is
 * taken and shows the spinner and locks the button through disableUI. On success it writes the
 * name into the stored registration request and swaps in the country fragment.
 */
package garrerio.android.activity.login.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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

public class LoginFBUsernameFragment extends LoginFragment
{
    private EditText usernameEditText;
    private Button nextButton;

    @Override
    public void onResume()
    {
        super.onResume();

        // Unlike the two Google+ screens, which turn it off, this screen turns on the action bar's
        // home/up affordance.
        getLoginActivity().getSupportActionBar().setHomeButtonEnabled(true);
        getLoginActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState)
    {
        // With a null parent, the layout's root layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.login_fb_username_layout, null);

        usernameEditText = (EditText) view.findViewById(R.id.username);
        nextButton = (Button) view.findViewById(R.id.nextButton);


        ValidateComponentUtil.addValidationListener(usernameEditText);

        // Whatever the user finally leaves in this field is what onSuccess saves.
        usernameEditText.setText(LoginProcess.predictUsername());

        return view;
    }

    private void performUsernameCheck()
    {
        // Writing the trimmed value back makes the field show exactly what is validated and sent.
        // onSuccess later reads the name from the field again.
        String username = usernameEditText.getText().toString().trim();
        usernameEditText.setText(username);
        // A null result from the validator counts as valid. Any other result stops here and no
        // request is sent.
        boolean valid = UsernameValidator
            .validateEditText(username, false, usernameEditText) == null;

        if (valid)
        {
            // appendPath encodes the name as a single path segment, so "alice" gives
            // ".../usernameCheck/alice" and a space or slash in a name is escaped rather than
            // changing the path.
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
        // Only the next button is handled here. Returning false for other ids tells the caller the
        // click was not consumed.
        switch (view.getId())
        {
            case R.id.nextButton:
                performUsernameCheck();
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
            // Only a reply saying the name does not exist passes. For a taken name, the error is
            // put on the field itself.
            boolean valid = !res.isExists();

            if (!valid)
            {
                usernameEditText.setError(
                    SpanFactory.getErrorSpannable(getString(R.string.val_username_exists)));
                // After the error is set, the caret goes to the end of the text so the user can
                // edit the name straight away.
                usernameEditText.setSelection(usernameEditText.getText().length());
            }

            return valid;
        }

        @Override
        public void onSuccess(UsernameCheckResponse res)
        {
            // The stored request is read, changed and written back, which keeps the fields set by
            // earlier steps.
            RegistrationRequest req = PreferencesLogin.getRegistrationRequest();
            req.setUsername(usernameEditText.getText().toString());
            PreferencesLogin.setRegistrationRequest(req);

            // The target is whichever container holds this fragment's view, found through the id
            // of the view's parent.
            getLoginActivity().replaceFragment(((ViewGroup) getView().getParent()).getId(), new LoginCountryFragment(), true);
        }

        @Override
        public void disableUI(boolean disable)
        {
            // Both the spinner and the button follow the same flag, so the next button cannot
            // start a second check while one is showing.
            getLoginActivity().showProgressSpinner(disable);
            nextButton.setEnabled(!disable);
        }

        @Override
        public RootActivity getRootActivity()
        {
            return getLoginActivity();
        }
    }
}
