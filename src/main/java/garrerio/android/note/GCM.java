/*
 * Registers and unregisters this device with GCM, using the application context.
 */
package garrerio.android.note;

import android.content.Context;

import garrerio.android.AzureApplication;
import garrerio.android.L;
import garrerio.android.R;

import com.google.android.gcm.GCMRegistrar;

final class GCM {

	static void register() {
		Context c = AzureApplication.get();

		GCMRegistrar.checkDevice(c);

		String regId = GCMRegistrar.getRegistrationId(c);
		// A stored id means registration already happened. Otherwise a request is sent with the
		// project sender id, and the new id arrives later through GCMIntentService.onRegistered.
		if (regId.equals("")) {
			GCMRegistrar.register(c, c.getString(R.string.gms_project_id));
		} else {
			L.d(L.TAG_NOTE, "Already Registered: " + regId);
		}
	}

	static void unregister() {
		Context c = AzureApplication.get();
		GCMRegistrar.unregister(c);
	}
}
