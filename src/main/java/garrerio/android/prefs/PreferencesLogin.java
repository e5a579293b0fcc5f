/*
 * Keeps the signed-in session: username, the APX value used as the password in HTTP Basic auth,
 * the login method, optional saved credentials and the current player object. The player object
 * and the auth header map are also held in static fields, so writers must reset them: setValues
 * clears the header cache and clear resets both. Being logged in means only that an APX value is
 * stored.
 */
package garrerio.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import garrerio.android.AzureApplication;
import garrerio.android.Installation;
import garrerio.android.bus.Broadcast;
import garrerio.config.LoginMethod;
import garrerio.pojo.RegistrationRequest;
import garrerio.pojo.UserDetails;
import garrerio.pojo.data.PlayerPOJO;

import java.util.Locale;
import java.util.Map;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpHeaders;

public final class PreferencesLogin {
	private static final String REG_BEAN = "login_reg_bean";
	private static final String USERNAME = "login_username";
	private static final String SAVED_USERNAME = "saved_username";
	private static final String SAVED_PASSWORD = "saved_password";
	private static final String USER_POJO = "login_user_pojo";
	private static final String APX = "login_apx";
	private static final String APP_OPENED = "app_opened";
	private static final String LOGIN_METHOD = "login_method";

	/**
	 * In-memory copy of the stored player; loaded lazily by getCurrentUser and replaced by
	 * setCurrentUser.
	 */
	private static PlayerPOJO userPOJO;
	private static Map<String, String> authHeaders;

	public static boolean isLoggedIn() {
		return getAPX() != null;
	}

	public static String getUsername() {
		return Preferences.getString(USERNAME);
	}

	public static String getSavedUsername() {
		return Preferences.getString(SAVED_USERNAME);
	}

	public static void setSavedPassword(String pass) {
		Preferences.setString(SAVED_PASSWORD, pass);
	}

	public static String getSavedPassword() {
		return Preferences.getString(SAVED_PASSWORD);
	}

	public static LoginMethod getLoginMethod() {
		return LoginMethod.valueOf(Preferences.getString(LOGIN_METHOD));
	}

	public static String getAPX() {
		return Preferences.getString(APX);
	}

	/**
	 * Builds a Basic Authorization header from the stored username and APX once, then returns the
	 * same map until setValues or clear sets the cache back to null.
	 */
	public static Map<String, String> getAuthHeaders() {
		if (authHeaders == null) {
			HttpHeaders requestHeaders = new HttpHeaders();
			HttpAuthentication auth = new HttpBasicAuthentication(getUsername(), getAPX());
			requestHeaders.setAuthorization(auth);

			authHeaders = requestHeaders.toSingleValueMap();
		}

		return authHeaders;
	}

	public static RegistrationRequest getRegistrationRequest() {
		return Preferences.getBean(REG_BEAN, RegistrationRequest.class);
	}

	public static void setRegistrationRequest(RegistrationRequest val) {
		Preferences.setBean(REG_BEAN, val);
	}

	public static UserDetails createUserDetails() {
		UserDetails ud = new UserDetails();
		ud.setLocale(Locale.getDefault().toString());
		ud.setVersionCode(PreferencesVersion.getVersionCode());
		ud.setSdk(PreferencesVersion.getSdkVersion());
		ud.setModelName(Build.MODEL);
		ud.setMarketplace(PreferencesMarketplace.getMarketplace());
		ud.setPushType(PreferencesMarketplace.getPushType());
		ud.setInstallation(Installation.id(AzureApplication.get()));

		return ud;
	}

	/**
	 * A null user leaves the current player untouched, and a null pass removes any saved username
	 * and password rather than keeping the old ones. All keys are written in one commit, and the
	 * header cache is dropped afterwards so the next request uses the new username and APX.
	 */
	public static void setValues(String username, String pass, PlayerPOJO user, String apx, LoginMethod lm) {
		if (user != null) {
			setCurrentUser(user);
		}

		SharedPreferences.Editor ed = Preferences.getEditor();
		ed.putString(USERNAME, username);
		ed.putString(APX, apx);

		if (pass != null) {
			ed.putString(SAVED_USERNAME, username);
			ed.putString(SAVED_PASSWORD, pass);
		} else {
			ed.remove(SAVED_USERNAME);
			ed.remove(SAVED_PASSWORD);
		}
		ed.putString(LOGIN_METHOD, lm.name());

		ed.commit();
		authHeaders = null;
	}

	public static long getAppOpened() {
		return Preferences.getLong(APP_OPENED, Long.valueOf(0));
	}

	public static void incrementAppOpened() {
		long o = getAppOpened();
		Preferences.setLong(APP_OPENED, o + 1L);
	}

	public static PlayerPOJO getCurrentUser() {
		if (userPOJO == null) {
			userPOJO = Preferences.getBean(USER_POJO, PlayerPOJO.class);
		}
		return userPOJO;
	}

	/**
	 * checkRating has to run before userPOJO is overwritten, because it reads the old player
	 * through getCurrentUser.
	 */
	public static void setCurrentUser(PlayerPOJO pojo) {
		checkRating(getCurrentUser(), pojo);

		userPOJO = pojo;
		Preferences.setBean(USER_POJO, userPOJO);
	}

	/**
	 * A missing player counts as rating 0. An old rating of 1200 and a new one of 1215 broadcast
	 * 1215, and a null new player after 1200 broadcasts 0.
	 */
	private static void checkRating(PlayerPOJO oldUser, PlayerPOJO newUser) {
		int oldElo = 0;
		int newElo = 0;

		if (oldUser != null) {
			oldElo = oldUser.getRating();
		}

		if (newUser != null) {
			newElo = newUser.getRating();
		}

		if (oldElo != newElo) {
			Broadcast.ratingChanged(newElo);
		}
	}

	public static int getUserType() {
		PlayerPOJO pojo = getCurrentUser();

		return pojo == null ? 0 : pojo.getUserType().intValue();
	}

	/**
	 * Only session keys are removed; the saved username and password, the login method and the
	 * app-open count survive.
	 */
	public static void clear(Context c) {
		SharedPreferences.Editor ed = Preferences.getEditor(c);
		ed.remove(REG_BEAN);
		ed.remove(USERNAME);
		ed.remove(USER_POJO);
		ed.remove(APX);

		ed.commit();

		userPOJO = null;
		authHeaders = null;
	}
}
