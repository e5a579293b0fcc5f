/*
 * Records when current and past games were last synced, along with the paging cursor for past
 * games. The getters return 0 before the first stamp. clear removes all three keys in a single
 * commit, returning sync state to never synced.
 */
package garrerio.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesSync {

	private static final String LAST_CURRENTGAMES = "sync_currentgames_last";
	private static final String LAST_PASTGAMES = "sync_pastgames_last";
	private static final String PAST_GAMES_CURSOR = "sync_pastgames_cursor";

	public static void stampLastCurrentGamesSync() {
		Preferences.setLong(LAST_CURRENTGAMES, System.currentTimeMillis());
	}
	
	public static long getLastCurrentGamesSync() {
		return Preferences.getLong(LAST_CURRENTGAMES, Long.valueOf(0l));
	}
	
	public static void stampLastPastGamesSync() {
		Preferences.setLong(LAST_PASTGAMES, System.currentTimeMillis());
	}
	
	public static long getLastPastGamesSync() {
		return Preferences.getLong(LAST_PASTGAMES, Long.valueOf(0l));
	}
	
	/**
	 * The cursor is stored as given and read back by getPastGamesCursor; clear is the only method
	 * here that removes it.
	 */
	public static void setPastGamesCursor(String cursor) {
		Preferences.setString(PAST_GAMES_CURSOR, cursor);
	}
	
	public static String getPastGamesCursor() {
		return Preferences.getString(PAST_GAMES_CURSOR);
	}

	public static void clear(Context context) {
		SharedPreferences.Editor ed = Preferences.getEditor(context);
		
		ed.remove(LAST_CURRENTGAMES);
		ed.remove(LAST_PASTGAMES);
		ed.remove(PAST_GAMES_CURSOR);

		ed.commit();
	}

}
