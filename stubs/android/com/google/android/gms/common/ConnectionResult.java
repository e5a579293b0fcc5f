// Stand-in for Google Play services' ConnectionResult: why a client failed to connect.
package com.google.android.gms.common;

public class ConnectionResult {

	/** No account has been signed in for this app yet. */
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
