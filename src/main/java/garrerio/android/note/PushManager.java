/*
 * Connects the push transports to the rest of the app. register and unregister start or stop the
 * transport chosen in marketplace preferences. Incoming pushes from either transport become
 * notifications while a user is logged in. A new GCM registration id is posted to the server.
 */
package garrerio.android.note;

import android.content.Context;

import talvilia.android.APMServiceDelegate;

import garrerio.android.AzureApplication;
import garrerio.android.L;
import garrerio.android.activity.RootActivity;
import garrerio.android.net.ErrorHandlingRequestListener;
import garrerio.android.net.Network;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.prefs.PreferencesMarketplace;
import garrerio.android.prefs.PreferencesURL;
import garrerio.config.PushType;
import garrerio.pojo.UpdatePushIdRequest;
import garrerio.pojo.UpdatePushIdResponse;

public final class PushManager {

	static void pushReceived(String type, Long gameId, String payload, PushType pushType) {
		L.d(L.TAG_NOTE, type, gameId, payload, pushType);
		// Pushes that arrive while logged out are dropped.
		if (PreferencesLogin.isLoggedIn()) {
			NoteManager.createNotification(type, gameId, payload);
		}
	}

	public static void register() {
		L.d(L.TAG_NOTE, PreferencesMarketplace.getPushType());
		Context c = AzureApplication.get();
		// A push type matching neither case registers nothing.
		switch (PreferencesMarketplace.getPushType()) {
		case GCM:
			GCM.register();
			break;
		case APM:
			APMServiceDelegate.startService(APMReceiver.class, c, APMReceiver.getTopic(c));
			break;
		}
	}

	public static void unregister() {
		L.d(L.TAG_NOTE, PreferencesMarketplace.getPushType());
		Context c = AzureApplication.get();
		switch (PreferencesMarketplace.getPushType()) {
		case GCM:
			GCM.unregister();
			break;
		case APM:
			APMServiceDelegate.stopService(APMReceiver.class, c);
			break;
		}
	}

	static void onRegistered(String regId) {
		L.d(L.TAG_NOTE, regId, PreferencesMarketplace.getPushType());
		UpdatePushIdRequest req = new UpdatePushIdRequest();
		req.setPushId(regId);
		// The listener has no root activity, so no dialog or UI change happens and errors are not
		// shown, but a successful response is still saved through saveData. The request is sent as
		// an authenticated POST.
		Network.post(req, UpdatePushIdResponse.class, new ErrorHandlingRequestListener<UpdatePushIdResponse>(true,
				false) {
			@Override
			public RootActivity getRootActivity() {
				return null;
			}
		}, PreferencesURL.get(PreferencesURL.ADMIN_UPDATEPUSHID), true);
	}

	static void onUnregistered(String regId) {
		L.d(L.TAG_NOTE, regId, PreferencesMarketplace.getPushType());
	}
}
