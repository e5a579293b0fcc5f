/*
 * Collects a username during registration. onCreateView inflates the layout by hand, prefills the
 * field with LoginProcess.predictUsername and attaches a validation listener. The next button
 * calls performUsernameCheck, which trims and validates the name locally and then asks the
 * usernameCheck service whether it is taken. For a free name, UsernameCheckRequestListener writes
 * it into the stored RegistrationRequest and moves on to LoginCountryFragment in the same
 * container.
 */
package garrerio.android.activity.login;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import garrerio.android.validation.UsernameValidator;
import garrerio.android.validation.ValidateComponentUtil;
import garrerio.pojo.RegistrationRequest;
import garrerio.pojo.UsernameCheckResponse;

public class LoginUsernameFragment extends LoginFragment {

	/**
	 * Looked up in onCreateView; the listener and performUsernameCheck both rely on these being
	 * set there.
	 */
	private EditText usernameEditText;
	private Button nextButton;

	@Override
	public void onResume() {
		super.onResume();
		getLoginActivity().getSupportActionBar().setHomeButtonEnabled(true);
		getLoginActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private class UsernameCheckRequestListener extends ErrorHandlingRequestListener<UsernameCheckResponse> {
		public UsernameCheckRequestListener() {
			super(true, false);
		}

		@Override
		public boolean validate(UsernameCheckResponse res) {
			// A name passes only when the server reports that it does not exist. A taken name gets
			// the "exists" error, the cursor moves to its end, and the field takes focus.
			boolean valid = !res.isExists();

			if (!valid) {
				usernameEditText.setError(SpanFactory.getErrorSpannable(getString(R.string.val_username_exists)));
				usernameEditText.setSelection(usernameEditText.getText().length());
				usernameEditText.requestFocus();
			}

			return valid;
		}

		@Override
		public void onSuccess(UsernameCheckResponse res) {
			getLoginActivity().analyticRegistrationResult = "USERNAME_ENTERED_GOOGLE";
			
			// The request is expected to have been stored earlier in the flow. Only its username
			// changes here before it is saved back.
			RegistrationRequest req = PreferencesLogin.getRegistrationRequest();
			// The field holds the trimmed name, because performUsernameCheck wrote it back before
			// sending.
			req.setUsername(usernameEditText.getText().toString());
			PreferencesLogin.setRegistrationRequest(req);
			
			getLoginActivity().replaceFragment(((ViewGroup) getView().getParent()).getId(), new LoginCountryFragment(), true);
		}

		@Override
		public void disableUI(boolean disabled) {
			getLoginActivity().showProgressSpinner(disabled);
			nextButton.setEnabled(!disabled);
		}

		@Override
		public RootActivity getRootActivity() {
			return getLoginActivity();
		}
	}

	private void performUsernameCheck() {
		String username = usernameEditText.getText().toString().trim();
		usernameEditText.setText(username);
		if (UsernameValidator.validateEditText(username, false, usernameEditText) == null) {
			// appendPath encodes the name as a single path segment after the usernameCheck path;
			// for example, "a b" is sent as "a%20b".
			Uri.Builder builder = Uri.parse(PreferencesURL.get("/service/admin/usernameCheck/")).buildUpon();
			String finalUrl = builder.appendPath(username).toString();
			// A GET with no body; the answer goes to a fresh UsernameCheckRequestListener.
			Network.get(null, UsernameCheckResponse.class, new UsernameCheckRequestListener(), finalUrl, false);
		}
	}

	@Override
	public boolean buttonClick(View v) {
		switch (v.getId()) {
		case R.id.nextButton:
			performUsernameCheck();
			// Only nextButton counts as handled; every other id returns false.
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.login_username_layout, null);
		usernameEditText = (EditText) v.findViewById(R.id.username);
		nextButton = (Button) v.findViewById(R.id.nextButton);

		ValidateComponentUtil.addValidationListener(usernameEditText);
		usernameEditText.setText(LoginProcess.predictUsername());
		// Focus goes to the prefilled name so the user can edit it at once.
		usernameEditText.requestFocus();
		
		return v;
	}

}
