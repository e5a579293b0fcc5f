// Stand-in for the games sample helper BaseGameUtils' GameHelper: connects the requested Play
// services clients (games, plus) for an activity and tells its listener whether the user is
// signed in. On start it connects silently with the account signed in before; a user-started
// sign-in signs in the device's first Google account (AccountManager, type "com.google"), where
// the real helper shows the account chooser. With no such account the sign-in fails:
// onSignInFailed. The app state client is not served.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.common.AccountClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;

import java.util.ArrayList;
import java.util.List;

public class GameHelper implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_PLUS = 2;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final Activity activity;
	private GameHelperListener listener;
	private GamesClient gamesClient;
	private PlusClient plusClient;
	private final List<GooglePlayServicesClient> clients = new ArrayList<GooglePlayServicesClient>();
	/** A connection attempt is under way: its first failure or its last connection ends it. */
	private boolean attempting;
	private boolean userInitiated;
	private boolean debug;
	private String tag = "GameHelper";

	public GameHelper(Activity activity) {
		this.activity = activity;
	}

	public void setup(GameHelperListener listener, int clientsToUse) {
		this.listener = listener;
		if ((clientsToUse & CLIENT_GAMES) != 0) {
			gamesClient = new GamesClient(activity, this, this);
			clients.add(gamesClient);
		}
		if ((clientsToUse & CLIENT_PLUS) != 0) {
			plusClient = new PlusClient(activity, this, this);
			clients.add(plusClient);
		}
	}

	public void enableDebugLog(boolean enabled, String tag) {
		debug = enabled;
		this.tag = tag;
	}

	public void onStart(Activity activity) {
		connect();
	}

	public void onStop() {
		disconnect();
	}

	/** Sign-in needs no other activity here, so no result concerns the helper. */
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}

	public void beginUserInitiatedSignIn() {
		if (isSignedIn()) {
			listener.onSignInSucceeded();
			return;
		}
		userInitiated = true;
		if (!attempting) {
			connect();
		}
	}

	public void signOut() {
		if (plusClient != null) {
			plusClient.clearDefaultAccount();
		}
		disconnect();
	}

	public GamesClient getGamesClient() {
		return gamesClient;
	}

	public PlusClient getPlusClient() {
		return plusClient;
	}

	public AppStateClient getAppStateClient() {
		throw new IllegalStateException("AppStateClient not requested");
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		if (attempting && isSignedIn()) {
			attempting = false;
			userInitiated = false;
			log("signed in");
			listener.onSignInSucceeded();
		}
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (!attempting) {
			return;
		}
		disconnect();
		if (userInitiated && result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED
				&& AccountClient.chooseFirstAccount(activity)) {
			userInitiated = false;
			connect();
		} else {
			userInitiated = false;
			log("sign-in failed: " + result.getErrorCode());
			listener.onSignInFailed();
		}
	}

	private boolean isSignedIn() {
		for (GooglePlayServicesClient c : clients) {
			if (!c.isConnected()) {
				return false;
			}
		}
		return !clients.isEmpty();
	}

	private void connect() {
		attempting = true;
		for (GooglePlayServicesClient c : clients) {
			c.connect();
		}
	}

	private void disconnect() {
		attempting = false;
		for (GooglePlayServicesClient c : clients) {
			c.disconnect();
		}
	}

	private void log(String message) {
		if (debug) {
			Log.d(tag, message);
		}
	}
}
