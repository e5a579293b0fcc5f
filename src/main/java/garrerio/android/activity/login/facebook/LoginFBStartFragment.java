package garrerio.android.activity.login.facebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import garrerio.android.R;
import garrerio.android.activity.login.LoginFragment;
import garrerio.android.activity.login.LoginSelectAccountFragment;
import garrerio.android.activity.login.LoginUserPassFragment_;

import com.facebook.widget.LoginButton;

import java.util.Arrays;

/**
 * First Facebook login screen offering Facebook sign-in, another account flow or an existing login.
 * The Facebook session the button opens is tracked by LoginFBActivity.
 */
public class LoginFBStartFragment extends LoginFragment {

	@Override
	public void onResume() {
		super.onResume();

		// This is the first login screen, so up navigation is turned off again every time it
		// resumes.
		getLoginActivity().getSupportActionBar().setHomeButtonEnabled(false);
		getLoginActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_fb_start_layout, container, false);

		// LoginFBSignedInFragment reads the user's email for the registration request.
		((LoginButton) view.findViewById(R.id.loginButton)).setReadPermissions(Arrays.asList("email"));

		return view;
	}

	@Override
	public boolean buttonClick(View view) {
		switch (view.getId()) {
		case R.id.loginButtonStandard:
			getLoginActivity().analyticRegistrationResult = "BUTTON_CLICKED_PLAY";
			// The next screen takes the container this fragment sits in, so the same code works in
			// whichever layout hosts it.
			getLoginActivity().replaceFragment(((ViewGroup) getView().getParent()).getId(), new LoginSelectAccountFragment(), true);
			return true;
		case R.id.existingButton:
			getLoginActivity().replaceFragment(((ViewGroup) getView().getParent()).getId(), new LoginUserPassFragment_(), true);
			return true;
		}
		// Any other id is left unhandled for the caller.
		return false;
	}

}
