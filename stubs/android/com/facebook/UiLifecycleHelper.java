// Stand-in for the Facebook SDK 3.x UiLifecycleHelper: keeps an active Session and hands its
// state changes to the given callback while the activity is resumed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session(activity));
		}
	}

	public void onResume() {
		if (callback != null) {
			Session.getActiveSession().addCallback(callback);
		}
	}

	public void onPause() {
		if (callback != null) {
			Session.getActiveSession().removeCallback(callback);
		}
	}

	/** The stand-in logs in without another activity: no result is its. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Saves nothing, unlike the SDK, which stores the session in the bundle.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}
}
