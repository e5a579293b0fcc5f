/*
 * Decides whether GCM push can be used. The Play Store package must be installed, the device must
 * run API level FROYO or later, and a mode check must be off.
 */
package talvilia.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class MarketplaceUtil {

	public static boolean isPlayStoreInstalled(Context context) {
		boolean isPIAvailable = false;
		PackageManager packageManager = context.getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that is
			// caught and mapped to false.
			PackageInfo packageInfo = packageManager.getPackageInfo("com.android.vending", PackageManager.GET_SIGNATURES);
			if (packageInfo != null) {
				isPIAvailable = true;
			}
		} catch (PackageManager.NameNotFoundException nameNotFoundException) {
			isPIAvailable = false;
		}
		return isPIAvailable;
	}

	public static boolean isGCMAvailable(Context context) {
		// All three checks must pass. The cheap mode check runs first, so the package lookup is
		// skipped when it fails.
		return !MarketplaceUtil.isAPMOnlyModeOn(context) //
				&& MarketplaceUtil.isPlayStoreInstalled(context) //
				&& MarketplaceUtil.getSDKVersion(context) >= Build.VERSION_CODES.FROYO;
	}

	public static boolean isAPMOnlyModeOn(Context context) {
		// Returns false for every context, so it never blocks GCM.
		return false;
	}

	public static int getSDKVersion(Context context) {
		// Build.VERSION.SDK is a string, so it is parsed to an int for the comparison.
		return Integer.parseInt(Build.VERSION.SDK);
	}

}
