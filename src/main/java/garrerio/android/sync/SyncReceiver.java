/*
 * Broadcast receiver that runs one server sync for each intent it gets. It reads flags and the
 * past cursor from the extras, posts the subclass's request to the subclass's URL, and saves the
 * response on a background thread. A static flag, mirrored by an INTENT_ONSYNC broadcast, is set
 * when the intent arrives and cleared on success or error. needsSync and needsPastSync compare
 * stored sync stamps with cutoffs 24 hours and 14 days back, and subclasses supply the request,
 * URL and response type.
 */
package garrerio.android.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import garrerio.android.bus.Broadcast;
import garrerio.android.db.table.NotificationTable;
import garrerio.android.net.ErrorProcessor;
import garrerio.android.net.Network;
import garrerio.android.net.RequestListener;
import garrerio.android.prefs.PreferencesSync;
import garrerio.android.prefs.PreferencesToServer;

import com.android.volley.VolleyError;

import java.util.Calendar;

public abstract class SyncReceiver<RESULT> extends BroadcastReceiver {

	/**
	 * Static, so it is shared by every subclass and instance; it is set on receipt and cleared on
	 * the background thread after success.
	 */
	private static boolean syncing = false;

	public static boolean isSyncing() {
		return syncing;
	}

	@Override
	public void onReceive(final Context context, Intent data) {
		setSyncing(true, context);
		// Missing flags default to false, and pastCursor is null when the extra is absent.
		final boolean showError = data.getBooleanExtra("showError", false);
		final boolean loadCurrent = data.getBooleanExtra("loadCurrent", false);
		final boolean loadPast = data.getBooleanExtra("loadPast", false);
		String pastCursor = data.getExtras().getString("pastCursor");
		Network.post(getRequest(loadCurrent, loadPast, pastCursor), getResponseType(), new RequestListener() {

			@Override
			public void onResponse(final Object response) {
				new AsyncTask<Void, Void, Object>() {

					@Override
					protected Object doInBackground(Void... params) {
						// Order matters. Notifications and the sent extras are cleared, the
						// response is saved, and only then is syncing cleared, so listeners see
						// the end of the sync after the data is written.
						NotificationTable.removeAllNotifications();
						PreferencesToServer.clear();
						SyncDataPersister.get().saveData(response);
						setSyncing(false, context);
						if (loadCurrent) {
							PreferencesSync.stampLastCurrentGamesSync();
						}
						if (loadPast) {
							PreferencesSync.stampLastPastGamesSync();
						}
						return null;
					}

				}.execute();

			}

			@Override
			public void onErrorResponse(VolleyError e) {
				// The sync stamps are not updated on error, so needsSync keeps reporting true. The
				// message is broadcast only when the caller asked for it and ErrorProcessor
				// returns one.
				setSyncing(false, context);
				String message = ErrorProcessor.getMessage(e, null);
				if (showError && message != null) {
					Broadcast.showError(message, false);
				}
			}
		}, getURL(), true);
	}

	private void setSyncing(boolean set, Context c) {
		SyncReceiver.syncing = set;

		Intent i = new Intent(Broadcast.INTENT_ONSYNC);
		i.putExtra("syncing", set);
		c.sendBroadcast(i);
	}

	/**
	 * The last sync counts as due once it is at least 24 hours old: a stamp 25 hours back is at or
	 * before the cutoff and gives true, and 23 hours back gives false.
	 */
	public static boolean needsSync(Context c) {
		long last = PreferencesSync.getLastCurrentGamesSync();
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.HOUR, -24);
		long cutoff = cal.getTimeInMillis();
		return (last <= cutoff);
	}

	public static boolean needsPastSync(Context c) {
		long last = PreferencesSync.getLastPastGamesSync();
		Calendar cal = Calendar.getInstance();
		// 336 hours is 14 days, so past games are due for a sync after two weeks.
		cal.add(Calendar.HOUR, -336);
		long cutoff = cal.getTimeInMillis();
		return (last <= cutoff);
	}

	protected abstract Class<?> getResponseType();

	protected abstract Object getRequest(boolean current, boolean past, String pastCursor);

	protected abstract String getURL();
}
