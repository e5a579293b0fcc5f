package garrerio.android.note;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * Hands GCM broadcasts to GCMIntentService in this package; the stock receiver would look for it
 * in the application package.
 */
public class GCMReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context c) {
		// Asked on each broadcast. It moves with the class if GCMIntentService is renamed.
		return GCMIntentService.class.getName();
	}
}
