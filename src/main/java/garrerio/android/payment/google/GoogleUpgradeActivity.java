/*
 * Upgrade screen that sells the "standard_upgrade" item through Google Play in-app billing via
 * IabHelper. initViews fills in the free-usage numbers and the optional message, hides the buttons
 * and starts billing setup. The buttons appear only after setup succeeds, and at that point any
 * upgrade purchase the user already owns is consumed. upgrade(View) launches the purchase flow;
 * its result returns through onActivityResult into the helper and then to the purchase listener. A
 * successful upgrade records the order for the server, starts a sync and opens the logout dialog,
 * and onDestroy reports analyticUpgradeResult and disposes of the helper.
 */
package garrerio.android.payment.google;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.activity.RootActivity;
import garrerio.android.bus.Broadcast;
import garrerio.android.payment.Upgrade;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.prefs.PreferencesRemoteConfig;
import garrerio.android.prefs.PreferencesToServer;
import garrerio.android.util.ResourceUtil;

import com.google.analytics.tracking.android.EasyTracker;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.SystemService;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(resName = "frame_single")
public class GoogleUpgradeActivity extends RootActivity {

    private String TAG = GoogleUpgradeActivity.class.getSimpleName();

    private static final String SKU_UPGRADE = "standard_upgrade";

    @ViewById
    FrameLayout vContentPane;
    /**
     * These two buttons are not injected; initViews looks them up with findViewById. Either one
     * may be missing from the layout, so showUpgradeButtons checks each for null.
     */
    Button vUpgradeButtonSmall;
    Button vUpgradeButtonBig;
    @SystemService
    LayoutInflater inflater;

    private TextView vMessage;
    private TextView vGamesFree;
    private TextView vMovesFree;

    /**
     * Created in initViews and set to null in onDestroy; every billing call goes through it.
     */
    private IabHelper mHelper;

    private String analyticUpgradeResult = "dismissed";

    /**
     * Writes nothing to outState and skips the superclass call, so this activity keeps no saved
     * state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ResourceUtil.isLargeTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @AfterViews
    void initViews() {
        View view = inflater.inflate(R.layout.upgrade_layout, null);
        vContentPane.addView(view);
        vMessage = (TextView) view.findViewById(R.id.vMessage);
        vGamesFree = (TextView) view.findViewById(R.id.vGamesFree);
        vMovesFree = (TextView) view.findViewById(R.id.vMovesFree);
        vUpgradeButtonSmall = (Button) findViewById(R.id.vUpgradeButtonSmall);
        vUpgradeButtonBig = (Button) findViewById(R.id.vUpgradeButtonBig);

        // Both counts come from the remote config and are shown as plain numbers.
        vGamesFree.setText(String.valueOf(PreferencesRemoteConfig.getNumFreeRated()));
        vMovesFree.setText(String.valueOf(PreferencesRemoteConfig.getFreeMovesPerDay()));

        Intent intent = getIntent();
        if (intent != null) {
            String message = intent.getStringExtra("message");
            if (message != null) {
                vMessage.setVisibility(View.VISIBLE);
                vMessage.setText(message);
            }
        }

        // helper for in-app billing.
        showUpgradeButtons(false);
        // The buttons were hidden just above and stay hidden until setup succeeds, so they are not
        // shown before mHelper is ready; getAllwedd assembles the key passed in here.
        mHelper = new IabHelper(this, getAllwedd());
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    showErrorDialog("Contact support. Problem with Billing Setup: " + result, true);
                } else {
                    // Hooray, IAB is fully set up!
                    showUpgradeButtons(true);
                    // Runs only after a successful setup, because querying inventory needs a
                    // helper that has been set up.
                    consumeUpgrade();
                }
            }
        });
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden buttons still take up their space in the
     * layout.
     */
    private void showUpgradeButtons(boolean show) {
        if (vUpgradeButtonSmall != null) {
            vUpgradeButtonSmall.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
        if (vUpgradeButtonBig != null) {
            vUpgradeButtonBig.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Queries owned items asynchronously. If a "standard_upgrade" purchase is owned, it is
     * consumed with no completion listener, so the item becomes purchasable again and the consume
     * result is never checked.
     */
    void consumeUpgrade() {

        // Listener that's called when we finish querying the items and subscriptions we own
        IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                if (result.isFailure()) {
                    // handle error here
                    showErrorDialog("Contact support. Problem with Billing: " + result, true);
                } else {
                    //check which SKU you need and consume the item
                    Purchase purchase = inventory.getPurchase(SKU_UPGRADE);
                    if (purchase != null) {
                        mHelper.consumeAsync(purchase, null);
                    }
                }
            }
        };

        mHelper.queryInventoryAsync(mGotInventoryListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // When the helper claims the result (the purchase flow started in upgrade), it calls the
        // purchase listener itself; any other result goes to the superclass.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onDestroy() {
        // Analytics are sent before super.onDestroy and the helper is disposed after it; any
        // exception from dispose is swallowed so teardown still completes.
        EasyTracker.getInstance().setContext(this);
        EasyTracker.getTracker().setCustomDimension(2, analyticUpgradeResult);
        EasyTracker.getTracker().sendEvent("UPGRADE", "DISMISS", null, null);

        super.onDestroy();

        try {
            if (mHelper != null) {
                mHelper.dispose();
            }
            mHelper = null;
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Each press creates a new listener, and the username is sent as the purchase payload.
     */
    public void upgrade(View v) {
        EasyTracker.getInstance().setContext(this);
        analyticUpgradeResult = "clicked";
        IabHelper.OnIabPurchaseFinishedListener giabFinished = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                EasyTracker.getInstance().setContext(GoogleUpgradeActivity.this);
                // Failures are split by response code below; a success counts only when the SKU
                // matches, so a success for any other item changes nothing.
                if (result.isFailure()) {
                    // The code treats response -1005 as the user backing out: it is recorded as
                    // "cancelled" with no FAILED event and no error dialog.
                    if (result.getResponse() == -1005) {
                        analyticUpgradeResult = "cancelled";
                    } else {
                        EasyTracker.getTracker().sendEvent("UPGRADE", "FAILED", result.toString(), null);
                        analyticUpgradeResult = "failed";
                        showErrorDialog("Contact support. Error purchasing: " + result, true);
                    }
                } else if (purchase.getSku().equals(SKU_UPGRADE)) {
                    // give user access to premium content and update the UI
                    analyticUpgradeResult = "upgraded";
                    EasyTracker.getTracker().sendEvent("UPGRADE", "SUCCESS", PreferencesLogin.getUsername(), null);
                    // Example: for username u and order id o, the value stored under giab_upg is
                    // "u o", with one space between them.
                    PreferencesToServer.addOLDExtra("giab_upg", PreferencesLogin.getUsername() + ' ' + purchase.getOrderId());
                    Broadcast.sync(false, true, false, null);
                    Upgrade.showLogoutDialog(GoogleUpgradeActivity.this);
                }
            }

        };

        // 1001 is the request code the helper expects back in onActivityResult.
        mHelper.launchPurchaseFlow(this, SKU_UPGRADE, 1001,
                giabFinished, PreferencesLogin.getUsername());
    }

    // billing key is split across four string resources
    private String getAllwedd() {
        // The parts are joined in the order one, two, three, four; changing the order or any part
        // gives a different key.
        return getString(R.string.giap_one) + getString(R.string.giap_two) + getString(R.string.giap_three) + getString(R.string.giap_four);
    }

    /**
     * Returns false for every view, so this activity handles no clicks through RootActivity's
     * hook.
     */
    @Override
    protected boolean buttonClick(View v) {
        return false;
    }


}
