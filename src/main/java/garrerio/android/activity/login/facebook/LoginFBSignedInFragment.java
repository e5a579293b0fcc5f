/*
 * Runs once a Facebook session is open: it fetches the current Facebook user and uses that
 * identity to try a service login. onCreateView starts with only a progress bar showing and sends
 * the me request if a session is already open; session callbacks from its own UiLifecycleHelper
 * send it on later openings. LoginRequestListener completes the login when the server returns an
 * apx. Otherwise it builds and stores a Facebook RegistrationRequest and reveals the welcome
 * content, where the user picks a new username or signs in to an existing account. A failed
 * request closes the session and clears its token.
 */
package garrerio.android.activity.login.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.activity.RootActivity;
import garrerio.android.activity.login.LoginFragment;
import garrerio.android.activity.login.LoginUserPassFragment_;
import garrerio.android.logic.LoginProcess;
import garrerio.android.net.ErrorHandlingRequestListener;
import garrerio.android.net.Network;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.prefs.PreferencesURL;
import garrerio.config.LoginMethod;
import garrerio.pojo.LoginRequest;
import garrerio.pojo.LoginResponse;
import garrerio.pojo.RegistrationRequest;

import com.android.volley.VolleyError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;

import java.util.Locale;

public class LoginFBSignedInFragment extends LoginFragment {

	/**
	 * A helper separate from the activity's, built on this fragment's own callback and fed the
	 * fragment's lifecycle calls.
	 */
	private UiLifecycleHelper uiHelper;

	// Callback for session changes.
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	private TextView welcomeText;
	private RelativeLayout contentLayout;
	private ProgressBar vContentProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		uiHelper.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();

		// The cast assumes this fragment is hosted by LoginFBActivity; this screen turns home/up
		// off, while the username and user/pass screens turn it back on.
		LoginFBActivity activity = (LoginFBActivity) getLoginActivity();
		activity.getSupportActionBar().setHomeButtonEnabled(false);
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_fb_signedin_layout, container, false);

		contentLayout = (RelativeLayout) view.findViewById(R.id.content);
		vContentProgress = (ProgressBar) view.findViewById(R.id.vContentProgress);

		welcomeText = (TextView) view.findViewById(R.id.welcome);

		// Content stays hidden behind the progress bar until the server answers without an apx; a
		// successful login never reveals it.
		showContent(false);
		
		Session session = Session.getActiveSession();
		// Covers a session that was already open when this view was built; later openings arrive
		// through onSessionStateChange.
		if (session != null && session.isOpened()) {
			// Get the user's data
			makeMeRequest(session);
		}

		return view;
	}

	/**
	 * Exactly one of content and progress is visible: show true reveals the content, false reveals
	 * the progress bar.
	 */
	private void showContent(boolean show) {
		contentLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		vContentProgress.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (session != null && session.isOpened()) {
			// Get the user's data
			makeMeRequest(session);
		}
	}

	private void makeMeRequest(final Session session) {
		// Make an API call to get user data and define a
		// new callback to handle the response.
		Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {

			@Override
			public void onCompleted(GraphUser user, Response response) {

				// Only log in if the session is still the active one and a user was returned
				if (session == Session.getActiveSession()) {
					if (user != null) {
						// The base details come from the stored preferences and are then tagged
						// FACEBOOK with the user's id and the session's access token.
						LoginRequest req = new LoginRequest();
						req.setDetails(PreferencesLogin.createUserDetails());
						req.getDetails().setLoginMethod(LoginMethod.FACEBOOK);
						req.getDetails().setFacebookId(user.getId());
						req.getDetails().setFacebookToken(session.getAccessToken());
						
						// The method, user and session go to the listener so it can record
						// FACEBOOK on success or build a registration request later.
						Network.post(req, LoginResponse.class, new LoginRequestListener(req.getDetails().getLoginMethod(), user, session), PreferencesURL.get("/service/admin/authenticate"), false);

					}
				}
				// This check is separate from the session test, so a Graph error is reported even
				// when the session has since changed or no user came back.
				if (response.getError() != null) {
					getLoginActivity().showErrorDialog(response.getError().getErrorMessage(), false);
				}
			}
		});
		// Runs in the background; onCompleted is called later with the result.
		request.executeAsync();

	}

	private class LoginRequestListener extends ErrorHandlingRequestListener<LoginResponse> {
		private GraphUser user;
		private Session session;
		private LoginMethod loginMethod;

		public LoginRequestListener(LoginMethod loginMethod, GraphUser user, Session session) {
			super(true, false);
			this.user = user;
			this.session = session;
			this.loginMethod = loginMethod;
		}

		@Override
		public boolean validate(LoginResponse res) {
			// Any non-null response is accepted here, and onSuccess decides by apx, whereas the
			// user/pass screen treats a missing apx as a failure.
			return res != null;
		}

		@Override
		public void onSuccess(LoginResponse res) {
			if (res.getApx() != null) {
				// The password is null because no password is involved in a Facebook login.
				LoginProcess.loginSuccess(res.getUsername(), null, res.getPlayers(), res.getApx(), loginMethod, getRootActivity());
			} else {
				showContent(true);

				RegistrationRequest req = new RegistrationRequest();
				// The display language is the device's default locale language, for example "en".
				req.setDisplayLanguage(Locale.getDefault().getLanguage());
				req.setDetails(PreferencesLogin.createUserDetails());
				req.getDetails().setLoginMethod(LoginMethod.FACEBOOK);
				req.getDetails().setFacebookId(user.getId());
				req.getDetails().setFacebookToken(session.getAccessToken());
				req.getDetails().setFirstName(user.getFirstName());
				req.getDetails().setLastName(user.getLastName());
				// Email is read as a generic Graph property and may be missing, in which case null
				// is stored.
				Object email = user.getProperty("email");
				req.getDetails().setEmail(email != null ? email.toString() : null);
				// Stored for the following screens; LoginUserPassFragment, for one, copies the
				// Facebook id and token from it into its login request.
				PreferencesLogin.setRegistrationRequest(req);

				welcomeText.setVisibility(View.VISIBLE);
				// When the user's name is null, the no-user welcome string is used instead of the
				// one that includes the name.
				welcomeText.setText(getString((user.getName() != null) ? R.string.login_fb_signedin_welcome : R.string.login_fb_signedin_welcome_nouser, user.getName()));
			}
		}
		
		// Close the Facebook session and clear its token before the usual error handling
		@Override
		public void onErrorResponse(VolleyError e) {
			session.closeAndClearTokenInformation();
			super.onErrorResponse(e);
		}

		@Override
		public void disableUI(boolean disabled) {
		}

		@Override
		public RootActivity getRootActivity() {
			return getLoginActivity();
		}
	};

	@Override
	public boolean buttonClick(View v) {
		switch (v.getId()) {
		case R.id.newButton:
			// New accounts continue with a username screen and existing accounts with the
			// user/pass screen, each in the container that holds this fragment.
			getLoginActivity().replaceFragment(((ViewGroup) getView().getParent()).getId(), new LoginFBUsernameFragment(), true);
			return true;
		case R.id.existingButton:
			getLoginActivity().replaceFragment(((ViewGroup) getView().getParent()).getId(), new LoginUserPassFragment_(), true);
			return true;
		}
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		uiHelper.onSaveInstanceState(bundle);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results carrying REAUTH_ACTIVITY_CODE (100) are passed to the helper; other request
		// codes stop at the superclass.
		if (requestCode == REAUTH_ACTIVITY_CODE) {
			uiHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	private static final int REAUTH_ACTIVITY_CODE = 100;

}
