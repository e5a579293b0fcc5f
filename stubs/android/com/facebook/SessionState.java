// Stand-in for the Facebook SDK 3.x SessionState: the states a stand-in Session goes through.
package com.facebook;

public enum SessionState {
	/**
	 * Fewer states than the SDK's, which also has OPENING and token-loaded or token-updated
	 * states.
	 */
	CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED || this == CLOSED_LOGIN_FAILED;
	}
}
