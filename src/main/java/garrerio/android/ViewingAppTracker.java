package garrerio.android;

/**
 * Tracks whether the user is currently viewing the app.
 */
public final class ViewingAppTracker {

	/**
	 * Set true in RootActivity.onResume and false in onPause.
	 */
	private static volatile boolean viewingApp = false;

	public static synchronized void setViewingApp(boolean viewingApp) {
		ViewingAppTracker.viewingApp = viewingApp;
	}

	public static boolean isViewingApp() {
		return viewingApp;
	}

}
