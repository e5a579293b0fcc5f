// Stand-in for the Facebook SDK 3.x Session. Logging in (openForRead, started by LoginButton)
// signs in the device's first account of type "com.facebook.auth.login" from AccountManager; the
// access token is made from that account. With no such account the session closes with
// CLOSED_LOGIN_FAILED and an exception, as the SDK reports a failed login. Unlike the SDK's, a
// closed session may be opened again; the token is kept in memory only.
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public static final String ACCOUNT_TYPE = "com.facebook.auth.login";

	private static Session activeSession;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private final Context context;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private Account account;
	private List<String> permissions = new ArrayList<String>();

	public Session(Context context) {
		this.context = context.getApplicationContext();
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	/** Logs in with the requested read permissions (e.g. "email"). */
	public void openForRead(List<String> readPermissions) {
		Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
		if (accounts.length == 0) {
			account = null;
			setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Login failed: no Facebook account on the device"));
		} else {
			account = accounts[0];
			permissions = new ArrayList<String>(readPermissions);
			setState(SessionState.OPENED, null);
		}
	}

	public String getAccessToken() {
		if (!isOpened()) {
			return null;
		}
		try {
			return Base64.encodeToString(("facebook " + account.name).getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	List<String> getPermissions() {
		return permissions;
	}

	public void closeAndClearTokenInformation() {
		account = null;
		setState(SessionState.CLOSED, null);
	}

	/** The signed-in account, null unless open. */
	Account getAccount() {
		return account;
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		// Callbacks run at once on the caller's thread; the SDK posts them to a handler.
		for (StatusCallback c : new ArrayList<StatusCallback>(callbacks)) {
			c.call(this, newState, exception);
		}
	}
}
