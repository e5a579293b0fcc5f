/*
 * Shared upgrade helpers: picks which upgrade activity to launch for the configured marketplace,
 * and shows the dialog that both upgrade activities open after a successful payment. That dialog
 * closes the calling activity with REQUESTCODE_UPGRADE as its result, whether the user presses
 * Logout or cancels.
 */
package garrerio.android.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import garrerio.android.R;
import garrerio.android.payment.fortumo.FortumoUpgradeActivity_;
import garrerio.android.payment.google.GoogleUpgradeActivity_;
import garrerio.android.prefs.PreferencesMarketplace;
import garrerio.config.Marketplace;

public final class Upgrade {

    /**
     * Used here as the result code handed to setResult when the logout dialog closes.
     */
    public static final int REQUESTCODE_UPGRADE = 8901;

    public static void showLogoutDialog(final Activity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.upgrade_logout_title);
        alertDialogBuilder.setMessage(R.string.upgrade_logout_desc);

        // positive button and cancel both finish with the upgrade result
        final DialogInterface.OnClickListener method = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                activity.setResult(REQUESTCODE_UPGRADE);
                activity.finish();
            }
        };
        alertDialogBuilder.setPositiveButton(R.string.Logout, method);
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog, by the back key or a touch outside, runs the same
                // listener; it ignores its arguments, so null and 0 do no harm.
                method.onClick(null, 0);
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    public static Class<? extends Activity> getUpgradeActivity() {
        Class<? extends Activity> clazz;
        // Only GOOGLE maps to the Google Play activity; every other marketplace value falls
        // through to the Fortumo one.
        switch (PreferencesMarketplace.getMarketplace()) {
            case GOOGLE:
                clazz = GoogleUpgradeActivity_.class;
                break;
            default:
                clazz = FortumoUpgradeActivity_.class;
                break;
        }
        return clazz;
    }
}
