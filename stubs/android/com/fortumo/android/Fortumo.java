// Stand-in for the Fortumo SDK's Fortumo: no payment is made. A payment's outcome is broadcast
// (com.fortumo.android.PAYMENT_STATUS_CHANGED, under the permission given to
// enablePaymentBroadcast) as failed (billing_status 3), unless a test has called setTestPaidUser;
// then it is billed (2) for that user id.
package com.fortumo.android;

import android.content.Context;
import android.content.Intent;

public final class Fortumo {

	static final String ACTION_PAYMENT_STATUS_CHANGED = "com.fortumo.android.PAYMENT_STATUS_CHANGED";
	static final int STATUS_BILLED = 2;
	static final int STATUS_FAILED = 3;

	private static String broadcastPermission;
	private static String testPaidUser;

	public static void enablePaymentBroadcast(Context context, String permission) {
		broadcastPermission = permission;
	}

	/** For tests only: while set, payments are billed to this user id. Null restores failed payments. */
	public static void setTestPaidUser(String userId) {
		testPaidUser = userId;
	}

	static void pay(Context context, PaymentRequest request) {
		if (broadcastPermission == null) {
			return;
		}
		Intent status = new Intent(ACTION_PAYMENT_STATUS_CHANGED)
				.putExtra("billing_status", testPaidUser != null ? STATUS_BILLED : STATUS_FAILED)
				.putExtra("user_id", testPaidUser)
				.putExtra("product_name", request.getProductName())
				.putExtra("service_id", request.getServiceId())
				.setPackage(context.getPackageName());
		context.sendBroadcast(status, broadcastPermission);
	}
}
