/*
 * Signs the user in with Google+ through GameHelper, then logs in to or starts registration with
 * the app's server. A tap on the sign-in button begins a user-initiated sign-in. onSignInSucceeded
 * then calls loginToServer, which fetches a Google token on a background thread and posts an
 * authenticate request. The listener either completes the login, when the reply carries an apx, or
 * shows the signed-in fragment with a registration request prefilled from the Plus profile.
 * setLoading switches between a content and a loading container and clears gpButtonClicked
 * whenever content is shown. onSuccess signs out again when that flag is false.
 */
package garrerio.android.activity.login.googleplus;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.android.activity.ButtonClickInterface;
import garrerio.android.activity.RootActivity;
import garrerio.android.activity.login.LoginActivity;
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
import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.example.games.basegameutils.GameHelper;

import java.util.Locale;

/**
 * The activity (using Google Play Services Client) responsible for logging in using Google+.
 *
 */
public class LoginGPActivity extends LoginActivity implements
    View.OnClickListener, GameHelper.GameHelperListener
{
    // Container values
    private static final int CONTENT = 0;
    /**
     * Indexes into containers, alongside CONTENT. CONTAINER_COUNT must stay one more than the
     * highest index.
     */
    private static final int LOADING = 1;
    // The amount of containers we have.
    private static final int CONTAINER_COUNT = 2;
    // The containers.
    private FrameLayout[] containers = new FrameLayout[CONTAINER_COUNT];

    private GameHelper mHelper;

    /**
     * Set only by the sign-in button and cleared by any setLoading call that shows content. A
     * server reply that arrives while it is false is discarded by signing out.
     */
    private boolean gpButtonClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_login_gp);

        // The start fragment is always the first content shown in the contentFragment slot.
        replaceFragment(R.id.contentFragment, new LoginGPStartFragment(), false, false);

        // Find containers.
        containers[CONTENT] = (FrameLayout) findViewById(R.id.contentContainer);
        containers[LOADING] = (FrameLayout) findViewById(R.id.loadingContainer);

        mHelper = new GameHelper(this);
        mHelper.setup(this, 3);
        // Debug logging is always on, under the tag "DEBUG".
        mHelper.enableDebugLog(true, "DEBUG");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Lifecycle calls are forwarded so the helper's clients follow the activity's start and
        // stop.
        mHelper.onStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        mHelper.onStop();
    }

    @Override
    public void onSignInFailed()
    {
        // Show the user the content again
        setLoading(true, false);
    }

    @Override
    public void onSignInSucceeded()
    {
        // Server login begins only after GameHelper reports a connected sign-in, because
        // loginToServer reads the current person and account from the Plus client.
        loginToServer();
    }

    private void loginToServer()
    {
        final LoginRequest req = new LoginRequest();
        req.setDetails(PreferencesLogin.createUserDetails());
        req.getDetails().setGoogleId(getPlusClient().getCurrentPerson().getId());
        req.getDetails().setEmail(getPlusClient().getAccountName());
        req.getDetails().setLoginMethod(LoginMethod.GOOGLEPLUS);

        // GoogleAuthUtil.getToken blocks and must not run on the main thread. The background task
        // fetches the token, and onPostExecute continues on the main thread, where views may be
        // changed.
        new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... params)
            {
                return getGoogleAuthToken();
            }

            @Override
            protected void onPostExecute(String token)
            {
                // Failed to retrieve token.
                if (token == null)
                {
                    // On a missing token the user is signed out and sees the content again; no
                    // login is posted.
                    mHelper.signOut();
                    setLoading(true, false);
                    return;
                }

                // The same token is later copied into the registration request if the server has
                // no account for this user.
                req.getDetails().setGoogleToken(token);

                // The listener keeps the original request so a new user's registration can reuse
                // its token and login method.
                Network.post(req, LoginResponse.class, new LoginRequestListener(req),
                        PreferencesURL.get("/service/admin/authenticate"), false);
            }
        }.execute();
    }

    /**
     * Retrieves the access token.
     */
    private String getGoogleAuthToken()
    {
        // Stays null when getToken throws, which onPostExecute treats as a failed sign-in.
        String token = null;
        try
        {
            Context context = AzureApplication.get();
            Bundle appActivities = new Bundle();
            // The "audience:server:client_id:" scope asks for a token issued for the server's
            // client id, not for this app.
            String scopes = "audience:server:client_id:" +
                context.getString(R.string.server_clientid);

            token = GoogleAuthUtil.getToken(
                context,
                getPlusClient().getAccountName(),
                scopes,
                appActivities
            );
        }
        catch (Exception e)
        {
            // Because `GoogleAuthUtil.getToken` generates `checked exceptions` of several
            // different types, it is best just to catch any exception that may have occurred.
            e.printStackTrace();
        }

        return token;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.loginButton:
                // Only the spinner is shown from here until sign-in or the activity result changes
                // it.
                setLoading(false, false);
                analyticRegistrationResult = "BUTTON_CLICKED_GP";
                // The flag is set before sign-in starts, so the server reply for this attempt is
                // accepted in onSuccess.
                gpButtonClicked = true;
                mHelper.beginUserInitiatedSignIn();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode,
                                    Intent intent)
    {
        // The helper sees the result first, so it can go on with a sign-in that needed a
        // resolution screen.
        mHelper.onActivityResult(requestCode, responseCode, intent);

        // OK shows the spinner; cancel or a failure shows the content again.
        setLoading(responseCode != RESULT_OK, responseCode == RESULT_OK);
    }

    /**
     * Used by the signed-in fragment's logout button and by the login listener on an error. It
     * changes no containers.
     */
    protected void logout()
    {
        mHelper.signOut();
    }

    public GamesClient getGamesClient()
    {
        return mHelper.getGamesClient();
    }

    public AppStateClient getAppStateClient()
    {
        return mHelper.getAppStateClient();
    }

    public PlusClient getPlusClient()
    {
        return mHelper.getPlusClient();
    }

    /**
     * Sets the loading/content containers on the screen.
     *
     * @param showContent Whether to show the content container.
     * @param showLoading Whether to show the loading container.
     */
    protected void setLoading(boolean showContent, boolean showLoading)
    {
        // Showing content means any attempt in progress is over. Later sign-in results then sign
        // out instead of logging in, until the button is pressed again.
        if (showContent)
        {
            gpButtonClicked = false;
        }
        // Set the visible values on the containers.
        containers[CONTENT].setVisibility(showContent ? View.VISIBLE : View.GONE);
        containers[LOADING].setVisibility(showLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Get whether the loading frame is visible.
     *
     * @return The state.
     */
    protected boolean isLoading()
    {
        // True only while the loading container is visible, whatever the content container's
        // state.
        return containers[LOADING].getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // With at least one back-stack entry, back pops a fragment and the key is consumed.
        // Otherwise the default handling runs, which may close the activity.
        if (KeyEvent.KEYCODE_BACK == keyCode && getSupportFragmentManager()
                .getBackStackEntryCount() >= 1)
        {
            popBackStack();
        } else
        {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    public boolean buttonClick(View view)
    {
        FrameLayout contentContainer = (FrameLayout) findViewById(R.id.contentContainer);
        // Clicks reach the current fragment only while content is visible. While loading, they are
        // dropped and false is returned.
        if (contentContainer != null && contentContainer.getVisibility() == View.VISIBLE)
        {
            // The cast requires every fragment placed in contentFragment to implement
            // ButtonClickInterface.
            ButtonClickInterface fragment = (ButtonClickInterface) getSupportFragmentManager().findFragmentById(R.id.contentFragment);
            return fragment.buttonClick(view);
        }

        return false;
    }

    private class LoginRequestListener
        extends ErrorHandlingRequestListener<LoginResponse>
    {
        private LoginRequest originalRequest;

        public LoginRequestListener(LoginRequest originalReq)
        {
            super(false, false);
            originalRequest = originalReq;
        }

        @Override
        public boolean validate(LoginResponse res)
        {
            // Any non-null reply passes. Which branch runs is decided in onSuccess.
            return res != null;
        }

        /**
         * Left empty because this activity shows progress through setLoading and the loading
         * container instead.
         */
        @Override
        public void disableUI(boolean disable)
        {

        }

        @Override
        public void onSuccess(LoginResponse res)
        {
            // A reply for an attempt that did not come from the button only signs the user out of
            // Google again. The screen is left as it is.
            if (!gpButtonClicked)
            {
                mHelper.signOut();
            } else if (res.getApx() != null)
            {
                LoginProcess.loginSuccess(res.getUsername(), null,
                        res.getPlayers(), res.getApx(),
                        originalRequest.getDetails().getLoginMethod(),
                        getRootActivity());

                setLoading(false, true);
            } else
            {
                // Otherwise the user has no account yet. The signed-in fragment takes over, and a
                // registration request is built from the Plus profile, reusing the token that was
                // just sent.
                replaceFragment(R.id.contentFragment, new LoginGPSignedInFragment(), false, false);

                RegistrationRequest req = new RegistrationRequest();
                req.setDisplayLanguage(Locale.getDefault().getLanguage());
                req.setDetails(PreferencesLogin.createUserDetails());
                req.getDetails().setLoginMethod(LoginMethod.GOOGLEPLUS);
                req.getDetails().setGoogleId(getPlusClient().getCurrentPerson().getId());
                req.getDetails().setGoogleToken(originalRequest.getDetails().getGoogleToken());
                req.getDetails().setFirstName(getPlusClient().getCurrentPerson().getName().getGivenName());
                req.getDetails().setLastName(getPlusClient().getCurrentPerson().getName().getFamilyName());
                req.getDetails().setEmail(getPlusClient().getAccountName());

                // Stored so the signed-in fragment can add the username and the next steps can add
                // further fields.
                PreferencesLogin.setRegistrationRequest(req);

                setLoading(true, false);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error)
        {
            // Signing out and showing content first leaves the user on the start screen before the
            // base class handles the error.
            logout();
            setLoading(true, false);
            super.onErrorResponse(error);
        }

        @Override
        public RootActivity getRootActivity()
        {
            return LoginGPActivity.this;
        }
    }
}
