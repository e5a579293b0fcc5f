// Stand-in for the GCM helper library's GCMBroadcastReceiver: hands each GCM broadcast
// (registration answers, messages) to the app's intent service, <package>.GCMIntentService unless
// a subclass names another.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// No wake lock is taken, unlike the library.
		context.startService(new Intent(intent).setClassName(context, getGCMIntentServiceClassName(context)));
	}

	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
