/*
 * Logs each broadcast it receives under the Billing tag and does nothing else with it.
 */
package garrerio.android.payment.fortumo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import garrerio.android.L;

public class FortumoSMSBillingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        L.i("Billing", intent.toString());
    }
}
