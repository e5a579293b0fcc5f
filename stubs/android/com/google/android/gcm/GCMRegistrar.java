// Stand-in for the GCM helper library's GCMRegistrar. Registration happens on the device: register
// makes a registration id for the sender ids and broadcasts it to the app
// (com.google.android.c2dm.intent.REGISTRATION, limited to the app's package), whose
// GCMBroadcastReceiver hands it to its GCMBaseIntentService, which stores it and calls
// onRegistered. No sender id gives the error INVALID_SENDER; unregister answers "unregistered" the
// same way. A message is a com.google.android.c2dm.intent.RECEIVE broadcast with its extras.
// The broadcasts come from the app itself: its receiver must not require GCM's SEND permission.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	private static final String REG_ID = "regId";

	public static void checkDevice(Context context) {
		// Checks the API level only; the library also throws without the Google Services Framework
		// package.
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/** @return the stored registration id, "" when not registered */
	public static String getRegistrationId(Context context) {
		// No reset on an app version change, unlike the library.
		return prefs(context).getString(REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		Intent answer = new Intent(ACTION_REGISTRATION);
		if (senderIds.length == 0 || TextUtils.isEmpty(senderIds[0])) {
			answer.putExtra(EXTRA_ERROR, "INVALID_SENDER");
		} else {
			answer.putExtra(EXTRA_REGISTRATION_ID, TextUtils.join(",", senderIds) + ":" + UUID.randomUUID());
		}
		context.sendBroadcast(answer.setPackage(context.getPackageName()));
	}

	public static void unregister(Context context) {
		context.sendBroadcast(new Intent(ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED, context.getPackageName())
				.setPackage(context.getPackageName()));
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(REG_ID, regId).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
