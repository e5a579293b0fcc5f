/*
 * Upgrade screen that takes payment through Fortumo. initViews inflates the upgrade layout and
 * shows an optional "message" extra, and upgrade(View) builds a non-consumable payment request and
 * passes it to makePayment. While the activity is resumed, paymentReceiver listens for Fortumo
 * payment status broadcasts. A completed payment saves the Fortumo user id for the server, starts
 * a sync and opens the logout dialog. analyticUpgradeResult records how far the user got and is
 * reported once, in onDestroy.
 */
package garrerio.android.payment.fortumo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import garrerio.android.AzureApplication;
import garrerio.android.L;
import garrerio.android.R;
import garrerio.android.bus.Broadcast;
import garrerio.android.payment.Upgrade;
import garrerio.android.prefs.PreferencesToServer;
import garrerio.android.util.ResourceUtil;

import com.fortumo.android.Fortumo;
import com.fortumo.android.PaymentActivity;
import com.fortumo.android.PaymentRequest;
import com.fortumo.android.PaymentRequestBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.SystemService;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(resName = "frame_single")
public class FortumoUpgradeActivity extends PaymentActivity {

    @ViewById
    FrameLayout vContentPane;
    @SystemService
    LayoutInflater inflater;
    private TextView vMessage;

    /**
     * Moves from "dismissed" to "clicked" when upgrade is pressed, then to "upgraded" or "failed"
     * from the broadcast; whatever it holds last is what onDestroy reports.
     */
    private String analyticUpgradeResult = "dismissed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Large tablets are locked to landscape, all other devices to portrait.
        if (ResourceUtil.isLargeTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @AfterViews
    void initViews() {
        // Inflated without a parent and then added to vContentPane from the frame_single layout;
        // vMessage keeps its layout visibility unless a "message" extra is present.
        View view = inflater.inflate(R.layout.upgrade_layout, null);
        vContentPane.addView(view);
        vMessage = (TextView) view.findViewById(R.id.vMessage);
        Intent intent = getIntent();
        if (intent != null) {
            String message = intent.getStringExtra("message");
            if (message != null) {
                vMessage.setVisibility(View.VISIBLE);
                vMessage.setText(message);
            }
        }
    }

    @AfterViews
    void initPayment() {
        // Turns on Fortumo's payment status broadcast under the package-specific permission, the
        // same permission registerPaymentBroadcastReceiver requires of senders.
        Fortumo.enablePaymentBroadcast(this, getPaymentBroadcastPermission());
    }

    private static String getPaymentBroadcastPermission() {
        // Example: for package p the permission is "p.PAYMENT_BROADCAST_PERMISSION".
        return AzureApplication.getStaticPackage() + ".PAYMENT_BROADCAST_PERMISSION";
    }

    /**
     * Public with a single View parameter, the shape of an onClick handler. setConsumable(false)
     * marks the upgrade as a one-time product, and the service id and secret come from string
     * resources.
     */
    public void upgrade(View v) {
        analyticUpgradeResult = "clicked";
        PaymentRequestBuilder builder = new PaymentRequestBuilder();
        builder.setService(getString(R.string.fortumo_serviceid), getString(R.string.fortumo_inappsecret));
        builder.setDisplayString(getString(R.string.upgrade_payment_message));
        builder.setIcon(R.drawable.ic_launcher_chess);
        builder.setConsumable(false);
        builder.setProductName("Paid User Upgrade");
        PaymentRequest paymentRequest = builder.build();
        this.makePayment(paymentRequest);
    }

    @Override
    protected void onResume() {
        // Registered before super.onResume and removed in onPause, so status broadcasts reach this
        // activity only while it is in the foreground; each onResume is paired with one onPause,
        // which keeps registering and unregistering balanced.
        registerPaymentBroadcastReceiver();
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(paymentReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Sends analyticUpgradeResult as custom dimension 2 on a single UPGRADE/DISMISS event, so
        // every exit is logged under DISMISS, including one that follows an upgrade.
        EasyTracker.getInstance().setContext(this);
        EasyTracker.getTracker().setCustomDimension(2, analyticUpgradeResult);
        EasyTracker.getTracker().sendEvent("UPGRADE", "DISMISS", null, null);
        super.onDestroy();
    }

    private void registerPaymentBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fortumo.android.PAYMENT_STATUS_CHANGED");
        // Because the permission is passed here, only senders that hold it can deliver to this
        // receiver.
        registerReceiver(paymentReceiver, filter, getPaymentBroadcastPermission(), null);
    }

    /**
     * Created along with the activity, so it already exists when onResume first registers it.
     */
    private BroadcastReceiver paymentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context c, final Intent intent) {
            // Extract payment details from the intent
            Bundle extras = intent.getExtras();
            // Each field is read by name and logged for debugging; the status is read again below
            // to decide the outcome.
            L.d("Billing", "- billing_status:  " + extras.getInt("billing_status"));
            L.d("Billing", "- credit_amount:   " + extras.getString("credit_amount"));
            L.d("Billing", "- credit_name:     " + extras.getString("credit_name"));
            L.d("Billing", "- message_id:      " + extras.getString("message_id"));
            L.d("Billing", "- payment_code:    " + extras.getString("payment_code"));
            L.d("Billing", "- price_amount:    " + extras.getString("price_amount"));
            L.d("Billing", "- price_currency:  " + extras.getString("price_currency"));
            L.d("Billing", "- product_name:    " + extras.getString("product_name"));
            L.d("Billing", "- service_id:      " + extras.getString("service_id"));
            L.d("Billing", "- user_id:         " + extras.getString("user_id"));

            int billingStatus = extras.getInt("billing_status");
            // 2: payment completed, 3: payment failed
            if (billingStatus == 2) {
                // The user id is saved as an extra for the server before the sync starts.
                PreferencesToServer.addOLDExtra("fortumo_user_id", extras.getString("user_id"));
                Broadcast.sync(false, true, false, null);
                // The dialog finishes this activity with the upgrade result once the user confirms
                // or cancels.
                Upgrade.showLogoutDialog(FortumoUpgradeActivity.this);
                analyticUpgradeResult = "upgraded";
            } else if (billingStatus == 3) {
                analyticUpgradeResult = "failed";
            }
        }
    };
}
