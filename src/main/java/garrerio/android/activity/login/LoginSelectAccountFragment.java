/*
 * Account chooser on the login path. Tapping a Google account posts its email to the email-check
 * service. A known email leads to fetching an AccountManager auth token and posting a Google
 * login; an unknown one stores a new Google RegistrationRequest and opens the username screen. Any
 * other account type goes to the standard register screen. The requestProcessing flag, set by each
 * listener's disableUI and by the token callback, stops further taps while a step is pending.
 */
package garrerio.android.activity.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import garrerio.android.R;
import garrerio.android.activity.RootActivity;
import garrerio.android.adapter.AccountListAdapter;
import garrerio.android.logic.LoginProcess;
import garrerio.android.net.ErrorHandlingRequestListener;
import garrerio.android.net.Network;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.prefs.PreferencesURL;
import garrerio.config.LoginMethod;
import garrerio.pojo.EmailCheckRequest;
import garrerio.pojo.EmailCheckResponse;
import garrerio.pojo.LoginRequest;
import garrerio.pojo.LoginResponse;
import garrerio.pojo.RegistrationRequest;
import garrerio.pojo.UserDetails;

import java.util.Locale;

public class LoginSelectAccountFragment extends LoginListFragment {
	/**
	 * Guards onListItemClick; the token callback clears it when the prompt is cancelled or an
	 * error occurs.
	 */
	boolean requestProcessing = false;
	AccountListAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adapter = new AccountListAdapter(getActivity());
		setListAdapter(adapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getLoginActivity().getSupportActionBar().setHomeButtonEnabled(true);
		getLoginActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Listview layout is not the activity's layout so use the layout inflater
		return inflater.inflate(R.layout.login_selectaccount_layout, container, false);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (!requestProcessing) {
			Account a = adapter.getItem(position);
			
			// Only accounts of type com.google go through the email check; all others register the
			// standard way.
			if ("com.google".equals(a.type)) {
				getLoginActivity().analyticRegistrationResult = "GOOGLE_ACCOUNT_SELECTED";
				EmailCheckRequest req = new EmailCheckRequest();
				req.setEmail(a.name);
				Network.post(req, EmailCheckResponse.class, new EmailCheckRequestListener(a), PreferencesURL.get("/service/admin/emailCheck/"), false);
			} else {
				getLoginActivity().analyticRegistrationResult = "ANOTHER_ACCOUNT_SELECTED";
				// The container id is read from the fragment's parent view, so the next screen
				// replaces this one in the same place.
				getLoginActivity().replaceFragment(((ViewGroup)getView().getParent()).getId(), new LoginStandardRegisterFragment_(), true);
			}
		}
	}

	private class EmailCheckRequestListener extends ErrorHandlingRequestListener<EmailCheckResponse> {
		private Account a;

		public EmailCheckRequestListener(Account a) {
			super(true, false);
			this.a = a;
		}

		@Override
		public void onSuccess(EmailCheckResponse res) {
			if (res.isExists()) {
				// Proceed to login
				requestProcessing = true;
				performLogin(a);
			} else {
				// Build the Registration Request
				RegistrationRequest req = new RegistrationRequest();
				// The new request is marked GOOGLE, with a fixed Google token string and the
				// account email; the username screen fills in the rest.
				req.setDisplayLanguage(Locale.getDefault().getLanguage());
				req.setDetails(PreferencesLogin.createUserDetails());
				req.getDetails().setLoginMethod(LoginMethod.GOOGLE);
				req.getDetails().setGoogleToken("notoken");
				req.getDetails().setEmail(a.name);
				// Save Registration Request for the following fragment
				PreferencesLogin.setRegistrationRequest(req);

				// Go to the username screen
				getLoginActivity().replaceFragment(((ViewGroup)getView().getParent()).getId(), new LoginUsernameFragment(), true);
			}
		}

		@Override
		public void disableUI(boolean processing) {
			requestProcessing = processing;
			getLoginActivity().showProgressSpinner(processing);
		}

		@Override
		public RootActivity getRootActivity() {
			return getLoginActivity();
		}
		
	}
	
	private void performLogin(final Account account) {
		AccountManagerCallback<Bundle> acctCallback = new AccountManagerCallback<Bundle>() {
			public void run(AccountManagerFuture<Bundle> result) {
				try {
					Bundle bundle = result.getResult();
					// AccountManager returns an intent rather than a token when the user must act
					// first, for example to grant access.
					Intent intent = (Intent) bundle.get(AccountManager.KEY_INTENT);
					if (intent != null) {
						// User input required
						startActivity(intent);
					} else {
						String token = bundle.getString(AccountManager.KEY_AUTHTOKEN);

						// Build the Login Request
						LoginRequest req = new LoginRequest();
						req.setDetails(PreferencesLogin.createUserDetails());
						// If the login was initiated from a different type of login (e.g. Facebook)
						// add this token to the request
						RegistrationRequest regRequest = PreferencesLogin.getRegistrationRequest();
						// A registration request saved by an earlier screen carries its Facebook
						// id and token into this login; with none saved, those fields keep
						// whatever createUserDetails gave them.
						if (regRequest != null) {
							UserDetails d = regRequest.getDetails();
							req.getDetails().setFacebookId(d.getFacebookId());
							req.getDetails().setFacebookToken(d.getFacebookToken());
						}
						req.getDetails().setLoginMethod(LoginMethod.GOOGLE);
						req.getDetails().setGoogleToken(token);
						req.getDetails().setEmail(account.name);
						
						// Make the Login request
						Network.post(req, LoginResponse.class, new LoginRequestListener(), PreferencesURL.get("/service/admin/authenticate"), false);
					}
				} catch (OperationCanceledException e) {
					// The user backed out of the account prompt, so only the flag is reset and no
					// error is shown.
					requestProcessing = false;
				} catch (Exception e) {
					requestProcessing = false;
					getLoginActivity().showErrorDialog(e.getMessage(), false);
					e.printStackTrace();
				}
			}
		};

		AccountManager accountManager = AccountManager.get(getActivity());
		// Runs asynchronously; acctCallback receives the result, and because no handler is given
		// it is called on the main thread.
		accountManager.getAuthToken(account, "android", null, getActivity(), acctCallback, null);
	}
	
	private class LoginRequestListener extends ErrorHandlingRequestListener<LoginResponse> {

		public LoginRequestListener() {
			super(true, false);
		}

		@Override
		public boolean validate(LoginResponse res) {
			// Only a reply that carries an APX counts as a successful login.
			return res.getApx() != null;
		}

		@Override
		public void onSuccess(LoginResponse res) {
			// The password argument is null on this path, and the username comes from the server's
			// reply.
			LoginProcess.loginSuccess(res.getUsername(), null, res.getPlayers(), res.getApx(), LoginMethod.GOOGLE, getRootActivity());
		}

		@Override
		public void disableUI(boolean processing) {
			getLoginActivity().showProgressSpinner(processing);
			requestProcessing = processing;
		}

		@Override
		public RootActivity getRootActivity() {
			return getLoginActivity();
		}
		
	}
	
	@Override
	public boolean buttonClick(View view) {

		// No button belongs to this screen, so every view returns false.
		boolean hit = false;
		int id = view.getId();

		switch (id) {
			default:
				break;
		}

		return hit;
	}

}
