// Stand-in for Google Analytics v2's Tracker: hits go to the debug log only, never to a server.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private static final String TAG = "Analytics";

	public void sendEvent(String category, String action, String label, Long value) {
		Log.d(TAG, "event " + category + " " + action + " " + label + " " + value);
	}

	public void sendView(String screen) {
		Log.d(TAG, "view " + screen);
	}

	public void setCustomDimension(int index, String value) {
		Log.d(TAG, "dimension " + index + " = " + value);
	}
}
