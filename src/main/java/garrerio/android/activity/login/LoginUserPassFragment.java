/*
 * Signs a user in with a username and password. afterViews fills both fields from the saved login
 * preferences. buttonClick routes the login button to performLogin, which trims and validates both
 * fields and posts a LoginRequest to the authenticate endpoint. LoginRequestListener treats a
 * response without an apx value as a failed sign-in: it marks the username field and clears the
 * password. Otherwise it passes the response and the typed password to LoginProcess.loginSuccess.
 * Any Facebook id and token held in a stored registration request are copied into the login
 * details.
 */
package garrerio.android.activity.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import garrerio.android.R;
import garrerio.android.activity.RootActivity;
import garrerio.android.logic.LoginProcess;
import garrerio.android.net.ErrorHandlingRequestListener;
import garrerio.android.net.Network;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.prefs.PreferencesURL;
import garrerio.android.util.SpanFactory;
import garrerio.android.validation.PasswordValidator;
import garrerio.android.validation.UsernameValidator;
import garrerio.android.validation.ValidateComponentUtil;
import garrerio.config.LoginMethod;
import garrerio.pojo.LoginRequest;
import garrerio.pojo.LoginResponse;
import garrerio.pojo.RegistrationRequest;
import garrerio.pojo.UserDetails;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(resName = "login_userpass_layout")
public class LoginUserPassFragment extends LoginFragment {
	@ViewById(resName = "username")
	public EditText usernameEditText;
	@ViewById(resName = "password")
	public EditText passwordEditText;

	
	@ViewById(resName = "loginButton")
	public Button loginButton;

	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume because other fragments that share this activity's action bar, such
		// as LoginFBSignedInFragment, switch home/up off.
		getLoginActivity().getSupportActionBar().setHomeButtonEnabled(true);
		getLoginActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}
	
	@AfterViews
	public void afterViews() {
		usernameEditText.setText(PreferencesLogin.getSavedUsername());
		passwordEditText.setText(PreferencesLogin.getSavedPassword());
		
		// Only the username gets a live validation listener; the password is checked only when
		// login is pressed, inside performLogin.
		ValidateComponentUtil.addValidationListener(usernameEditText);
	}
	
	private class LoginRequestListener extends ErrorHandlingRequestListener<LoginResponse> {
		public LoginRequestListener() {
			super(true, false);
		}

		@Override
		public boolean validate(LoginResponse res) {
			// A missing apx counts as rejected credentials. The cursor moves to the end of the
			// username, the auth-failure error is shown there, and the password is emptied so it
			// must be typed again.
			boolean valid = res.getApx() != null;
			
			if (!valid) {
				usernameEditText.requestFocus();
				usernameEditText.setSelection(usernameEditText.getText().length());
				usernameEditText.setError(SpanFactory.getErrorSpannable(getString(R.string.val_authfail)));
				passwordEditText.setText("");
			}

			return valid;
		}

		@Override
		public void onSuccess(LoginResponse res) {
			// The password comes from the field, not the response; performLogin wrote the trimmed
			// value back, so it is the one that was sent.
			LoginProcess.loginSuccess(res.getUsername(), passwordEditText.getText().toString(), res.getPlayers(), res.getApx(), LoginMethod.STANDARD, getRootActivity());
		}

		@Override
		public void disableUI(boolean disabled) {
			getLoginActivity().showProgressSpinner(disabled);
			// While disabled is true the spinner shows and the login button is off, so no second
			// login can be started from it.
			loginButton.setEnabled(!disabled);
		}
		
		@Override
		public RootActivity getRootActivity() {
			return getLoginActivity();
		}
	}
	
	private void performLogin() {
		// Trimmed values are written back so the fields show exactly what is validated and sent;
		// for example, " bob " becomes "bob".
		String username = usernameEditText.getText().toString().trim();
		String password = passwordEditText.getText().toString().trim();
		usernameEditText.setText(username);
		passwordEditText.setText(password);

		// Both validators run before the test, so both fields can show their errors at once; a
		// null result means the value passed.
		boolean validUsername = UsernameValidator.validateEditText(username, false, usernameEditText) == null;
		boolean validPassword = PasswordValidator.validateEditText(password, passwordEditText) == null;
		
		if (validUsername && validPassword) {
			LoginRequest req = new LoginRequest();
			req.setDetails(PreferencesLogin.createUserDetails());
			// A pending registration, for example one stored by the Facebook signed-in screen,
			// contributes its Facebook id and token to these login details.
			RegistrationRequest regRequest = PreferencesLogin.getRegistrationRequest();
			if (regRequest != null) {
				UserDetails d = regRequest.getDetails();
				req.getDetails().setFacebookId(d.getFacebookId());
				req.getDetails().setFacebookToken(d.getFacebookToken());
			}
			req.getDetails().setLoginMethod(LoginMethod.STANDARD);
			
			req.setUsername(username);
			req.setPassword(password);
			
			Network.post(req, LoginResponse.class, new LoginRequestListener(), PreferencesURL.get("/service/admin/authenticate"), false);
		}
	}

	@Override
	public boolean buttonClick(View v) {
		switch (v.getId()) {
		case R.id.loginButton:
			performLogin();
			// The keyboard is hidden whether or not validation let the request go out.
			getLoginActivity().hideKeyboard();
			return true;
		case R.id.forgotButton:
			// The replacement goes into whatever container holds this fragment, found through the
			// parent view's id.
			getLoginActivity().replaceFragment(((ViewGroup) getView().getParent()).getId(), new LoginForgotFragment_(), true);
			return true;
		}

		// Returning false tells the caller that this fragment did not handle the click.
		return false;
	}

	
}
