// Stand-in for the GCM helper library's GCMBaseIntentService: turns the intents that
// GCMBroadcastReceiver hands on into onRegistered (after storing the id), onUnregistered (after
// clearing it), onError and onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Unlike the helper library's service, this one holds no wake lock, never retries after
 * SERVICE_NOT_AVAILABLE and ignores deleted-message notices. Every registration error goes
 * straight to onError.
 */
public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected String[] getSenderIds(Context context) {
		return new String[0];
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context c = getApplicationContext();
		if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(c, intent);
		} else if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
			String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			if (regId != null) {
				GCMRegistrar.setRegistrationId(c, regId);
				onRegistered(c, regId);
			} else if (intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED) != null) {
				String old = GCMRegistrar.getRegistrationId(c);
				GCMRegistrar.setRegistrationId(c, "");
				onUnregistered(c, old);
			} else {
				onError(c, intent.getStringExtra(GCMRegistrar.EXTRA_ERROR));
			}
		}
	}
}
