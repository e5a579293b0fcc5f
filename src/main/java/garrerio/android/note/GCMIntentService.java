/*
 * Handles GCM callbacks: incoming messages are read from intent extras and passed to PushManager
 * tagged as GCM, and registration changes are forwarded to PushManager.
 */
package garrerio.android.note;

import android.content.Context;
import android.content.Intent;

import garrerio.android.L;
import garrerio.android.R;
import garrerio.config.PushType;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * IntentService responsible for handling GCM messages
 */
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onError(Context c, String errorId) {
		L.d(L.TAG_NOTE, "onError: " + errorId);
	}

	@Override
	protected void onMessage(Context c, Intent intent) {
		L.d(L.TAG_NOTE, "onMessage: " + intent);
		Long entityId = null;
		// entityId is optional and stays null when absent; a non-numeric value throws
		// NumberFormatException.
		if (intent.getExtras().getString("entityId") != null) {
			entityId = Long.parseLong(intent.getExtras().getString("entityId"));
		}
		PushManager.pushReceived(intent.getExtras().getString("type"), entityId, intent.getExtras()
				.getString("payload"), PushType.GCM);
	}

	@Override
	protected void onRegistered(Context c, String regId) {
		L.d(L.TAG_NOTE, "onRegistered: " + regId);
		// PushManager then posts this id to the server.
		PushManager.onRegistered(regId);
	}

	@Override
	protected void onUnregistered(Context c, String regId) {
		L.d(L.TAG_NOTE, "onUnregistered: " + regId);
		PushManager.onUnregistered(regId);
	}

	@Override
	protected String[] getSenderIds(Context c) {
		// Must match the sender id used in GCM.register.
		return new String[] { c.getString(R.string.gms_project_id) };
	}

}
