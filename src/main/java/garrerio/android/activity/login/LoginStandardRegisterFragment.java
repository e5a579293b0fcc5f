/*
 * Standard sign-up screen built by AndroidAnnotations, with a menu entry that switches to the
 * username and password login. Pressing register trims and lowercases the username and email,
 * validates both locally and posts them to the combined availability check. If the server accepts
 * both, a STANDARD RegistrationRequest holding them is saved and the country screen opens, where
 * registration finishes.
 */
package garrerio.android.activity.login;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import garrerio.android.R;
import garrerio.android.activity.RootActivity;
import garrerio.android.net.ErrorHandlingRequestListener;
import garrerio.android.net.Network;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.prefs.PreferencesURL;
import garrerio.android.util.SpanFactory;
import garrerio.android.validation.EmailValidator;
import garrerio.android.validation.UsernameValidator;
import garrerio.android.validation.ValidateComponentUtil;
import garrerio.config.LoginMethod;
import garrerio.pojo.RegistrationRequest;
import garrerio.pojo.UECheckRequest;
import garrerio.pojo.UECheckResponse;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.Locale;

@EFragment(resName = "login_register_layout")
@OptionsMenu(resName = "menu_standard_register")
public class LoginStandardRegisterFragment extends LoginFragment {

	@ViewById
	Button registerButton;
	@ViewById
	EditText vUsername;
	@ViewById
	EditText vEmail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getLoginActivity().getSupportActionBar().setHomeButtonEnabled(true);
		getLoginActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@AfterViews
	public void afterViews() {
		ValidateComponentUtil.addValidationListener(vUsername);
		ValidateComponentUtil.addValidationListener(vEmail);
		
		// Move cursor straight to email
		vEmail.requestFocus();
	}

	@OptionsItem
	public void menuLogin() {
		// Replaces this screen inside its parent container and keeps it on the back stack.
		getLoginActivity().replaceFragment(((ViewGroup)getView().getParent()).getId(), new LoginUserPassFragment_(), true);
	}
	
	private void performChecks() {
		
		// Data
		String username = vUsername.getText().toString().trim().toLowerCase(Locale.ENGLISH);
		String email = vEmail.getText().toString().trim().toLowerCase(Locale.ENGLISH);
		
		// Trim the response data so that the validation works
		vUsername.setText(username);
		// Written back in lowercase too, so onSuccess later reads the normalised text from the
		// fields.
		vEmail.setText(email);

		// Validate each at a time
		boolean validate = false;
		// Both validators run even when the first fails; validate ends true only if both return
		// null.
		if (UsernameValidator.validateEditText(username, false, vUsername) == null) {
			validate = true;
		}
		if (EmailValidator.validateEditText(email, vEmail) != null) {
			validate = false;
		}

		if (validate) {
			// Build request
			UECheckRequest req = new UECheckRequest();
			req.setUsername(username);
			req.setEmail(email);
			// Perform request
			Network.post(req, UECheckResponse.class, new UECheckRequestListener(), PreferencesURL.get("/service/admin/usernameAndEmailCheck/"), false);
		}
	}

	private class UECheckRequestListener extends ErrorHandlingRequestListener<UECheckResponse> {
		public UECheckRequestListener() {
			super(true, false);
		}

		@Override
		public boolean validate(UECheckResponse res) {
			// Each rejected field gets its own error, and both flags must be true for the reply to
			// count as valid.
			if (!res.isValidUsername()) {
				vUsername.setError(SpanFactory.getErrorSpannable(getString(R.string.val_username_exists)));
			}
			if (!res.isValidEmail()) {
				vEmail.setError(SpanFactory.getErrorSpannable(getString(R.string.error_1003)));
			}
			return res.isValidUsername() && res.isValidEmail();
		}

		@Override
		public void onSuccess(UECheckResponse res) {
			getLoginActivity().analyticRegistrationResult = "USERNAME_ENTERED_STANDARD";
			RegistrationRequest req = new RegistrationRequest();
			req.setDisplayLanguage(Locale.getDefault().getLanguage());
			req.setDetails(PreferencesLogin.createUserDetails());
			req.getDetails().setLoginMethod(LoginMethod.STANDARD);
			// The values are read back from the fields, which performChecks already trimmed and
			// lowercased, not from the response.
			req.getDetails().setEmail(vEmail.getText().toString());
			req.setUsername(vUsername.getText().toString());
			// LoginCountryFragment reads this request back, adds the country and posts it as the
			// registration.
			PreferencesLogin.setRegistrationRequest(req);
			// Advance to next screen
			getLoginActivity().replaceFragment(((ViewGroup)getView().getParent()).getId(), new LoginCountryFragment(), true);
		}

		@Override
		public void disableUI(boolean processing) {
			getLoginActivity().showProgressSpinner(processing);
			// Disabling the button stops repeat checks while one is pending.
			registerButton.setEnabled(!processing);
		}


		@Override
		public RootActivity getRootActivity() {
			return getLoginActivity();
		}
	}
	
	@Override
	public boolean buttonClick(View view) {

		boolean hit = true;
		
		switch (view.getId()) {
			// Only the register button is handled; other ids return false.
			case R.id.registerButton :
				performChecks();
				break;
			default :
				hit = false;
				break;
		}

		return hit;
	}

}
