/*
 * Password reset screen built by AndroidAnnotations from login_forgot_layout. Pressing the send
 * button trims the username-or-email, validates it locally and posts it to the forgot-password
 * service. If the server says the account does not exist, the field shows an error. Otherwise a
 * sent alert is shown and the fragment is popped off the back stack.
 */
package garrerio.android.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import garrerio.android.R;
import garrerio.android.activity.RootActivity;
import garrerio.android.net.ErrorHandlingRequestListener;
import garrerio.android.net.Network;
import garrerio.android.prefs.PreferencesURL;
import garrerio.android.validation.UsernameOrEmailValidator;
import garrerio.android.validation.ValidateComponentUtil;
import garrerio.pojo.ForgotPasswordRequest;
import garrerio.pojo.ForgotPasswordResponse;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(resName = "login_forgot_layout")
public class LoginForgotFragment extends LoginFragment {

    @ViewById
    Button vSendButton;
    @ViewById
    EditText vUsername;

    @Override
    public void onResume() {
        super.onResume();
        getLoginActivity().getSupportActionBar().setHomeButtonEnabled(true);
        getLoginActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @AfterViews
    void initViews() {
        // Runs after the annotated views are injected, so vUsername is set by this point.
        ValidateComponentUtil.addValidationListener(vUsername);
    }

    private void performForgotPassword() {
        // Data
        String usernameOrEmail = vUsername.getText().toString().trim();

        // Trim the response data so that the validation works
        vUsername.setText(usernameOrEmail);

        // A null result from the validator means the text passed; on any other result no request
        // is sent.
        boolean validate = UsernameOrEmailValidator.validateEditText(usernameOrEmail, vUsername) == null;

        if (validate) {
            ForgotPasswordRequest req = new ForgotPasswordRequest();
            req.setUsernameOrEmail(usernameOrEmail);
            Network.post(req, ForgotPasswordResponse.class, new ForgotPasswordRequestListener(), PreferencesURL.get("/service/admin/forgotPassword/"), false);
        }
    }

    @Override
    public boolean buttonClick(View view) {

        // True only for the send button; any other view id returns false.
        boolean hit = true;
        int id = view.getId();

        switch (id) {
            case R.id.vSendButton:
                performForgotPassword();
                break;

            default:
                hit = false;
                break;
        }

        return hit;
    }

    private class ForgotPasswordRequestListener extends ErrorHandlingRequestListener<ForgotPasswordResponse> {

        public ForgotPasswordRequestListener() {
            super(true, false);
        }

        @Override
        public boolean validate(ForgotPasswordResponse res) {
            // A well-formed reply saying the account is unknown is treated as invalid: the error
            // is shown on the field and the cursor moves to the end of the text.
            boolean valid = res.isExists();
            if (!valid) {
                vUsername.setError(getString(R.string.val_useroremail_notexists));
                vUsername.setSelection(vUsername.getText().length());
            }
            return valid;
        }

        @Override
        public void onSuccess(ForgotPasswordResponse res) {
            getLoginActivity().showAlertDialog(getString(R.string.Sent), getString(R.string.login_forgot_sent), false);
            // Pop the fragment stack
            getRootActivity().popBackStack();
        }

        @Override
        public void disableUI(boolean processing) {
            getLoginActivity().showProgressSpinner(processing);
            // The button stays disabled while the request runs, which blocks repeat sends.
            vSendButton.setEnabled(!processing);
        }

        @Override
        public RootActivity getRootActivity() {
            return getLoginActivity();
        }


    }


}
