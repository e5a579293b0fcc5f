/*
 * Static helpers that look up the default SharedPreferences through AzureApplication.get() on
 * every call and commit every write at once, on the calling thread. Integer and Long reads return
 * the given default only when the key is missing, and bean reads and writes go through Mapper.
 */
package garrerio.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import garrerio.android.AzureApplication;
import garrerio.android.net.Mapper;

/**
 * The default shared preferences, where the settings screens keep theirs too. A null value
 * removes its key; beans are kept as JSON.
 */
public final class Preferences {

	private static SharedPreferences get() {
		return PreferenceManager.getDefaultSharedPreferences(AzureApplication.get());
	}

	public static SharedPreferences.Editor getEditor() {
		return get().edit();
	}

	public static SharedPreferences.Editor getEditor(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c).edit();
	}

	public static String getString(String key) {
		return getString(key, null);
	}

	public static String getString(String key, String def) {
		return get().getString(key, def);
	}

	public static void setString(String key, String value) {
		if (value == null) {
			// commit writes to disk before returning; its success flag is dropped.
			getEditor().remove(key).commit();
		} else {
			getEditor().putString(key, value).commit();
		}
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean def) {
		return get().getBoolean(key, def);
	}

	public static void setBoolean(String key, boolean value) {
		getEditor().putBoolean(key, value).commit();
	}

	public static Integer getInteger(String key, Integer def) {
		// contains keeps a stored 0 apart from a missing key: a stored 0 gives 0, while a missing
		// key gives def.
		return get().contains(key) ? Integer.valueOf(get().getInt(key, 0)) : def;
	}

	public static void setInteger(String key, Integer value) {
		if (value == null) {
			getEditor().remove(key).commit();
		} else {
			getEditor().putInt(key, value).commit();
		}
	}

	public static Long getLong(String key, Long def) {
		return get().contains(key) ? Long.valueOf(get().getLong(key, 0)) : def;
	}

	public static void setLong(String key, long value) {
		getEditor().putLong(key, value).commit();
	}

	public static <T> T getBean(String key, Class<T> cls) {
		// A missing key gives a null string, which Mapper turns into a null bean.
		return Mapper.object(getString(key), cls);
	}

	public static void setBean(String key, Object bean) {
		// A null bean maps to a null string, so setString removes the key.
		setString(key, Mapper.string(bean));
	}
}
