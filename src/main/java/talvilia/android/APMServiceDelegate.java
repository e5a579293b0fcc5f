package talvilia.android;

import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops an APMService subclass declared in the manifest.
 */
public final class APMServiceDelegate {

	/**
	 * The topic reaches the service only as the EXTRA_TOPIC extra of this start intent.
	 */
	public static void startService(Class<? extends APMService> service, Context c, String topic) {
		c.startService(new Intent(c, service).putExtra(APMService.EXTRA_TOPIC, topic));
	}

	public static void stopService(Class<? extends APMService> service, Context c) {
		// Stopping needs only the class; no topic is passed.
		c.stopService(new Intent(c, service));
	}

}
