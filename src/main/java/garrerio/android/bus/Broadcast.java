/*
 * Sends app messages on two channels: intents through the application context, and Otto bus
 * events. sync targets ChessSyncReceiver explicitly with four extras, while showError and showGame
 * go out as implicit broadcasts with the action constants. Bus events always reach the bus through
 * a main-looper Handler, so callers on any thread may use them; ratingChanged posts an Integer and
 * chatStatusChange a HashMap copy. requestChatStatus reads states from ChatStatusTable on the
 * caller's thread and posts them the same way.
 */
package garrerio.android.bus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import garrerio.android.AzureApplication;
import garrerio.android.db.table.ChatStatusTable;
import garrerio.android.sync.ChessSyncReceiver;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * App-wide messages: intents for the receivers, and bus events (a HashMap of game id to unread
 * chat, an Integer rating) for the subscribers.
 */
public final class Broadcast {

	public static final String INTENT_SHOWERROR = "garrerio.android.SHOWERROR";
	public static final String INTENT_ONSYNC = "garrerio.android.ONSYNC";
	public static final String INTENT_SHOWGAME = "garrerio.android.SHOWGAME";

	/**
	 * Every event runs later on the main thread, even when posted from it.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void sync(boolean showError, boolean loadCurrent, boolean loadPast, String pastCursor) {
		Context c = AzureApplication.get();
		Intent i = new Intent(c, ChessSyncReceiver.class);
		i.putExtra("showError", showError);
		i.putExtra("loadCurrent", loadCurrent);
		i.putExtra("loadPast", loadPast);
		// May be null; the extras use plain keys that the receiver reads.
		i.putExtra("pastCursor", pastCursor);
		c.sendBroadcast(i);
	}

	public static void showError(String message, boolean closeActivityOnConfirmation) {
		Intent i = new Intent(INTENT_SHOWERROR);
		i.putExtra("message", message);
		i.putExtra("closeActivityOnConfirmation", closeActivityOnConfirmation);
		AzureApplication.get().sendBroadcast(i);
	}

	public static void showGame(long gameId) {
		Intent i = new Intent(INTENT_SHOWGAME);
		i.putExtra("id", gameId);
		AzureApplication.get().sendBroadcast(i);
	}

	public static void ratingChanged(int newRating) {
		post(Integer.valueOf(newRating));
	}

	public static void chatStatusChange(Map<Long, Boolean> statuses) {
		// Copied into a HashMap because Otto dispatches by the event's class and the subscribers
		// take HashMap; the copy also detaches it from the caller's map.
		post(new HashMap<Long, Boolean>(statuses));
	}

	public static void requestChatStatus(Set<Long> entityIds) {
		// The database read happens on the caller's thread, before the post.
		chatStatusChange(ChatStatusTable.getChatStatus(entityIds));
	}

	private static void post(final Object event) {
		// Otto's default Bus requires the main thread, so posting straight from another thread
		// would throw.
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				BusProvider.get().post(event);
			}
		});
	}
}
