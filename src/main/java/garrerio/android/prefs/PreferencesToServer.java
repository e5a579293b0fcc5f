/*
 * Holds what the client sends to the server on sync. It keeps a cached SyncExtraToServer bean
 * stored under one preferences key, and a SyncExtras map under another key. processOLDToServer
 * copies that map onto a ChessSyncRequest and adds a push id picked by push type. Changes to the
 * bean only reach preferences when persist is called, and clear drops both the cache and both
 * keys.
 */
package garrerio.android.prefs;

import android.content.SharedPreferences;

import garrerio.android.AzureApplication;
import garrerio.config.PushType;
import garrerio.pojo.ChessSyncRequest;
import garrerio.pojo.data.SyncExtras;
import garrerio.pojo.syncextra.SyncExtraToServer;

import com.google.android.gcm.GCMRegistrar;

public final class PreferencesToServer {

    private static final String TO_SERVER = "to_server";
    private static final String OLD_EXTRA = "old_extra";

    private static SyncExtraToServer bean;

    public static void clear() {
        bean = null;
        SharedPreferences.Editor editor = Preferences.getEditor();
        editor.remove(TO_SERVER);
        editor.remove(OLD_EXTRA);
        editor.commit();
    }

    /**
     * Loads from preferences on the first call and falls back to a new empty bean when nothing is
     * stored, so callers never get null; edits stay in memory until persist.
     */
    public static SyncExtraToServer get() {
        if (bean == null) {
            bean = getForServer();
        }

        if (bean == null) {
            bean = new SyncExtraToServer();
        }

        return bean;
    }

    public static void persist() {
        if (bean != null) {
            Preferences.setBean(TO_SERVER, bean);
        }
    }

    public static SyncExtraToServer getForServer() {
        return Preferences.getBean(TO_SERVER, SyncExtraToServer.class);
    }

    // ****************** OLD ****************

    public static void processOLDToServer(ChessSyncRequest request) {
        // getOLDExtra returns whatever is stored under the old key, so the request carries no
        // extras when nothing was ever added.
        request.setExtras(getOLDExtra());

        // Push types other than GCM and APM leave the request's push id as it was.
        switch (PreferencesMarketplace.getPushType()) {
        case GCM:
            request.setPushId(GCMRegistrar.getRegistrationId(AzureApplication.get()));
            break;
        case APM:
            request.setPushId(null);
            break;
        }
    }

    /**
     * Read, modify, write: each call stores the whole map again at once, so a second put with the
     * same key replaces the earlier value.
     */
    public static void addOLDExtra(String key, String value) {
        SyncExtras extra = getOLDExtra();
        if (extra == null) {
            extra = new SyncExtras();
        }
        extra.put(key, value);
        Preferences.setBean(OLD_EXTRA, extra);
    }

    public static SyncExtras getOLDExtra() {
        return Preferences.getBean(OLD_EXTRA, SyncExtras.class);
    }

}
