package garrerio.android.logic;

import android.app.Activity;
import android.content.Intent;

import garrerio.android.R;
import garrerio.android.activity.login.LoginActivity;
import garrerio.android.activity.login.facebook.LoginFBActivity;
import garrerio.android.activity.login.googleplus.LoginGPActivity;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.prefs.PreferencesMarketplace;
import garrerio.config.LoginMethod;
import garrerio.pojo.RegistrationRequest;
import garrerio.pojo.data.PlayerPOJO;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Set;

/**
 * Helper methods for the login processes.
 */
public final class LoginProcess {

    // Main game class for login success
    private static Class<?> mainGameClass;

    /**
     * Get the appropriate login activity from the application preferences
     */
    public static Class<? extends LoginActivity> getLoginActivity() {
        // Only Google+ and Facebook map to an activity. Every other method throws.
        switch (PreferencesMarketplace.getLoginMethod()) {
            case GOOGLEPLUS:
                return LoginGPActivity.class;
            case FACEBOOK:
                return LoginFBActivity.class;
            default:
                throw new IllegalArgumentException("Incorrect login method: " + PreferencesMarketplace.getLoginMethod());
        }
    }

    /**
     * Predict username from the email of new registration details
     */
    public static String predictUsername() {
        String username = null;
        RegistrationRequest regRequest = PreferencesLogin.getRegistrationRequest();
        if (regRequest != null && regRequest.getDetails().getEmail() != null) {
            String email = regRequest.getDetails().getEmail();
            // Everything before the last '@' is used. An email without '@' makes lastIndexOf
            // return -1, and substring then throws.
            username = email.substring(0, email.lastIndexOf('@'));
        }
        return username;
    }

    /**
     * Call method after a successful login via facebook, googleplus, etc.
     */
    public static void loginSuccess(String username, String secret, Set<PlayerPOJO> players, String apx, LoginMethod loginMethod, Activity context) {
        loginSuccess(username, secret, players, apx, loginMethod, context, false);
    }
    
    /**
     * Overloaded login success method that also records a successful registration
     */
    public static void loginSuccess(String username, String secret, Set<PlayerPOJO> players, String apx, LoginMethod loginMethod, Activity context, boolean registrationSuccess) {
        // Evaluating the inputs for the username
        PlayerPOJO currentPlayer = null;
        if ((username != null) && (players != null)) {
            // If several players share the username, the last one in iteration order wins.
            // currentPlayer stays null when nothing matches.
            for (PlayerPOJO player : players) {
                if (player.getUsername().equals(username)) {
                    currentPlayer = player;
                }
            }
        }
        
        // Log registration
        if (!registrationSuccess) {
            ((LoginActivity) context).analyticRegistrationResult = null; 
        }
        else {
            ((LoginActivity) context).analyticRegistrationResult = "SUCCESS_" + loginMethod.name();
        }

        // Move successful playerPOJO into storage & move onto main game
        // view
        try {
            if (mainGameClass == null) {
                // The main class name comes from a string resource and is resolved once per
                // process.
                mainGameClass = Class.forName(context.getString(R.string.main_class));
            }

            // Storing the login setting(s) to shared preferences
            PreferencesLogin.setValues(
                    username,
                    secret,
                    currentPlayer,
                    apx,
                    loginMethod);

            // Switch to the user interface
            context.startActivity(new Intent(context, mainGameClass));
            context.finish();
        } catch (ClassNotFoundException e) {
            // Because the exception is rethrown, the analytics event below is only sent when the
            // class was found.
            throw new IllegalArgumentException("This is not a known class: " + context.getString(R.string.main_class));
        }
        
        // Send Analytics event
        EasyTracker.getTracker().sendEvent("LOGIN", loginMethod.name(), null, null);
    }
}
