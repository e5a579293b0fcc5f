/*
 * Hosts one game, showing either its history or its play screen depending on straightToHistory.
 * The flag and the game URI are kept across recreation under the keys "history" and "uri". Adding
 * the fragment also broadcasts the game id taken from the URI.
 */
package garrerio.android.activity.main.play;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import garrerio.android.AzureApplication;
import garrerio.android.activity.SingleFragmentActivity;
import garrerio.android.bus.Broadcast;

public class PlayActivity extends SingleFragmentActivity {
	/**
	 * Built from the application's package name.
	 */
	public static final String ACTION_VIEWGAME = AzureApplication.getStaticPackage() + ".VIEW_GAME";
	private boolean straightToHistory;
	public Uri gameUri;

	@Override
	public void processState(Bundle savedInstanceState) {
		straightToHistory = savedInstanceState.getBoolean("history");
		gameUri = Uri.parse(savedInstanceState.getString("uri"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("history", straightToHistory);
		outState.putString("uri", gameUri.toString());
	}

	@Override
	public void addFragment(int container) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(container, straightToHistory ? new ChessHistoryFragment_() : new ChessPlayFragment_());
		transaction.commitAllowingStateLoss();

		// The last path segment must be numeric, for example ".../42" gives 42; any other segment
		// makes Long.parseLong throw NumberFormatException.
		Broadcast.showGame(Long.parseLong(gameUri.getLastPathSegment()));
	}

}
