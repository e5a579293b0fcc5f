/*
 * Reads the app's version name and code from the package manager, caches them in static fields,
 * and builds a styled version label from them. It compares the version code with the oldest and
 * latest versions from remote config to decide which update dialog to show. Small platform helpers
 * are also here: the SDK level, whether the device is at Honeycomb or later, whether a package is
 * installed, and logging a hash of each signing certificate.
 */
package garrerio.android.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Base64;

import garrerio.android.AzureApplication;
import garrerio.android.L;
import garrerio.android.R;
import garrerio.android.dialog.DialogFactory;
import garrerio.android.util.SpanFactory;

import java.security.MessageDigest;

public final class PreferencesVersion {
    private static Integer versionCode;
    private static String versionName;
    private static CharSequence versionText;

    /**
     * Rebuilt on every call. The text reads app name, type in parentheses, version text, then
     * version name, and only the version name is bold and orange.
     */
    public static CharSequence getVersionText() {
        Context c = AzureApplication.get();
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(c.getString(R.string.app_name));
        span.append(" (").append(c.getString(R.string.app_type)).append(") ").append(c.getString(R.string.app_version_text)).append(' ');
        // s is taken after the trailing space, so both spans cover just the version name.
        int s = span.length();
        span.append(getVersionName());
        span.setSpan(SpanFactory.getStyleSpan(Typeface.BOLD), s, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(SpanFactory.getForegroundColorSpan(R.color.orange_2, c), s, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        versionText = span;
        return versionText;
    }

    /**
     * Cached after the first successful lookup; if the package lookup throws
     * NameNotFoundException, null is returned and the next call tries again.
     */
    public static String getVersionName() {
        try {
            if (versionName == null) {
                Context c = AzureApplication.get();
                versionName = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            }
        } catch (NameNotFoundException e) {}
        return versionName;
    }

    /**
     * Same lazy caching as the version name: null until a lookup succeeds, and retried on each
     * call while it is null.
     */
    public static Integer getVersionCode() {
        try {
            if (versionCode == null) {
                Context c = AzureApplication.get();
                versionCode = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
            }
        } catch (NameNotFoundException e) {}
        return versionCode;
    }

    /**
     * Returns true only when an update is forced. With oldest 6 and latest 8: current 5 shows the
     * forced dialog and returns true; current 7 shows the optional dialog only when
     * showNotLatestDialog is set and returns false; current 8 shows nothing.
     */
    public static boolean checkCurrentVersion(boolean showNotLatestDialog, Activity activity) {
        boolean updateRequired = false;
        int current = getVersionCode();
        int oldest = PreferencesRemoteConfig.getOldestVersion();
        int latest = PreferencesRemoteConfig.getLatestVersion();
        if (current < oldest) {
            DialogFactory.showUpdateDialog(R.string.update_title_old, R.string.update_desc_old, activity);
            updateRequired = true;
        } else if (current < latest && showNotLatestDialog) {
            DialogFactory.showUpdateDialog(R.string.update_title, R.string.update_desc, activity);
        }

        return updateRequired;
    }

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static void generateKeyHash(Context context) {
        // Logs the SHA hash of each signing certificate
        try {
            // GET_SIGNATURES fills info.signatures. Each certificate is digested with a fresh
            // "SHA" MessageDigest and logged in Base64 DEFAULT form, which ends with a newline.
            // Any exception is swallowed, so nothing is logged on failure.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                L.i(L.TAG_OTHER, "MY KEY HASH:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Holo is taken to mean API level HONEYCOMB (11) or higher.
     */
    public static boolean isHolo() {
        return getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * True only when the package manager returns info for the name; NameNotFoundException or any
     * other exception gives false.
     */
    public static boolean doesPackageExist(String targetPackage) {
        try {
            if (AzureApplication.get().getPackageManager().getPackageInfo(targetPackage, 0) != null) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }
}
