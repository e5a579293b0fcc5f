// Stand-in for Google Play services' PlusClient: connected with the app's default Google account
// (see AccountClient); the person is made from that account.
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.AccountClient;
import com.google.android.gms.plus.model.people.Person;

public class PlusClient extends AccountClient {

	public PlusClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		super(context, callbacks, failedListener);
	}

	public String getAccountName() {
		return connectedAccount();
	}

	/** The signed-in person, null while not connected. */
	public Person getCurrentPerson() {
		return isConnected() ? new Person(connectedAccount()) : null;
	}

	/** Forgets the default account: the next connection needs a sign-in again. */
	public void clearDefaultAccount() {
		clearDefault();
	}
}
