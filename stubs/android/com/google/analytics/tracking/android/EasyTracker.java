// Stand-in for Google Analytics v2's EasyTracker: one tracker for the app; activity starts and
// stops are tracked as views of the activity. Nothing is sent anywhere (see Tracker).
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public final class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();
	private static final Tracker TRACKER = new Tracker();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public static Tracker getTracker() {
		return TRACKER;
	}

	/**
	 * Ignores the context, through which EasyTracker reads its settings.
	 */
	public void setContext(Context context) {
	}

	public void activityStart(Activity activity) {
		TRACKER.sendView(activity.getClass().getName());
	}

	public void activityStop(Activity activity) {
	}
}
