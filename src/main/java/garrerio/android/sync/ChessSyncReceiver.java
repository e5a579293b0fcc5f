/*
 * Chess form of SyncReceiver. It builds a ChessSyncRequest from the current and past flags, the
 * past cursor, the game ids that notifications need, the stored remote-config version and the
 * pending extras and push id. It posts the request to the chess sync path and expects a
 * ChessSyncResponse back.
 */
package garrerio.android.sync;

import garrerio.android.db.table.NotificationTable;
import garrerio.android.prefs.PreferencesRemoteConfig;
import garrerio.android.prefs.PreferencesToServer;
import garrerio.android.prefs.PreferencesURL;
import garrerio.pojo.ChessSyncRequest;
import garrerio.pojo.ChessSyncResponse;

public class ChessSyncReceiver extends SyncReceiver<ChessSyncResponse> {

	@Override
	protected Object getRequest(boolean loadCurrent, boolean loadPast, String pastCursor) {
		ChessSyncRequest request = new ChessSyncRequest();
		request.setGamesRequired(NotificationTable.getRequiredGameIds());
		request.setCurrent(loadCurrent);
		request.setPast(loadPast);
		request.setPastCursor(pastCursor);
		request.setRemoteConfigVersion(PreferencesRemoteConfig.getConfigVersion());
		// Adds the stored old extras and the push id; SyncReceiver clears those extras once the
		// response arrives.
		PreferencesToServer.processOLDToServer(request);
		return request;
	}

	@Override
	protected String getURL() {
		return PreferencesURL.get(PreferencesURL.CHESS_SYNC);
	}

	@Override
	protected Class<?> getResponseType() {
		return ChessSyncResponse.class;
	}

}
