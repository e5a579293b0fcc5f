// Stand-in for the Fortumo SDK's PaymentActivity: makePayment shows no payment screen; the
// outcome comes as Fortumo's payment broadcast (see Fortumo).
package com.fortumo.android;

import android.app.Activity;

public class PaymentActivity extends Activity {

	protected void makePayment(PaymentRequest request) {
		Fortumo.pay(this, request);
	}
}
