// Part of the Google Play services stand-in (no class of the real library): the connection that
// PlusClient and GamesClient share. A client connects with the app's default Google account
// (type "com.google" in AccountManager), kept in the app's preferences; with none set, or once
// that account left the device, the connection fails with SIGN_IN_REQUIRED. Signing in, which the
// real library does through its account chooser, makes the device's first Google account the
// default (chooseFirstAccount). Results are posted to the main looper, as the real ones arrive.
package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public abstract class AccountClient implements GooglePlayServicesClient {

	public static final String ACCOUNT_TYPE = "com.google";
	private static final String PREFS = "gms_stand_in";
	private static final String DEFAULT_ACCOUNT = "default_account";

	protected final Context context;
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private boolean connecting;
	private String accountName;

	protected AccountClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.context = context.getApplicationContext();
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	@Override
	public void connect() {
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return; // disconnected meanwhile
				}
				connecting = false;
				String name = prefs(context).getString(DEFAULT_ACCOUNT, null);
				if (name != null && onDevice(name)) {
					accountName = name;
					callbacks.onConnected(null);
				} else {
					failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
				}
			}
		});
	}

	@Override
	public void disconnect() {
		connecting = false;
		accountName = null;
	}

	@Override
	public boolean isConnected() {
		return accountName != null;
	}

	@Override
	public boolean isConnecting() {
		return connecting;
	}

	/** The connected account's name, null while not connected. */
	protected String connectedAccount() {
		return accountName;
	}

	protected void clearDefault() {
		prefs(context).edit().remove(DEFAULT_ACCOUNT).commit();
	}

	/**
	 * Signs in the device's first Google account as the app's default account.
	 * @return false when the device has no Google account
	 */
	public static boolean chooseFirstAccount(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
		if (accounts.length == 0) {
			return false;
		}
		prefs(context).edit().putString(DEFAULT_ACCOUNT, accounts[0].name).commit();
		return true;
	}

	private boolean onDevice(String name) {
		for (Account a : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
			if (a.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
