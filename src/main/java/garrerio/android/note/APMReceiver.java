/*
 * Receives APM push messages on the logged-in user's topic and hands each decoded request to
 * PushManager, tagged as APM; connection status changes are only logged.
 */
package garrerio.android.note;

import android.content.Context;

import talvilia.android.APMService;

import garrerio.android.L;
import garrerio.android.R;
import garrerio.android.net.Mapper;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.config.PushType;
import garrerio.notification.pojo.APMRequest;

public class APMReceiver extends APMService {

	@Override
	public void handleStatus(ConnectionStatus status, String reason) {
		L.d(L.TAG_NOTE, "Status Received: " + status + " Reason: " + reason);
	}

	@Override
	public void handleMessage(String topic, byte message[]) {
		L.d(L.TAG_NOTE, "Message Received: " + topic + " Payload: " + message);
		// Messages on any other topic are ignored.
		if (topic.equals(getTopic(getApplicationContext()))) {
			APMRequest req = Mapper.object(message, APMRequest.class);
			// entityId is optional, as on the GCM path, and stays null when absent; a non-numeric
			// value throws.
			Long entityId = req.getEntityId() != null ? Long.parseLong(req.getEntityId()) : null;
			PushManager.pushReceived(req.getType(), entityId, req.getPayload(), PushType.APM);
		}
	}

	@Override
	public String getBrokerHost() {
		return getString(R.string.apm_broker_host);
	}

	/**
	 * The topic is built from the stored username, and PushManager subscribes with the same value,
	 * so the two must agree.
	 */
	static String getTopic(Context c) {
		return "/CPO2/" + PreferencesLogin.getUsername();
	}
}
