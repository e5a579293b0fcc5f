// Stand-in for Google Play services' GoogleAuthUtil: issues a token for a Google account on the
// device (type "com.google"), made from the account name and the scope, so that a server
// stand-in can tell users apart; an account not on the device gets a GoogleAuthException.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;

public final class GoogleAuthUtil {

	public static String getToken(Context context, String accountName, String scope, Bundle extras)
			throws IOException, GoogleAuthException {
		// Works on any thread; Play services throws on the main thread.
		for (Account a : AccountManager.get(context).getAccountsByType("com.google")) {
			if (a.name.equals(accountName)) {
				return Base64.encodeToString((accountName + " " + scope).getBytes("UTF-8"), Base64.NO_WRAP);
			}
		}
		throw new GoogleAuthException("Unknown account: " + accountName);
	}
}
