/*
 * Stores whether the intro showcase should appear; it defaults to true until setShowIntro stores
 * false.
 */
package garrerio.android.prefs;

/**
 * These preferences cannot be cleared.
 */
public final class PreferencesShowcase {
	private static final String INTRO = "showcase_intro";

	public static boolean showIntro() {
		return Preferences.getBoolean(INTRO, true);
	}
	
	public static void setShowIntro(boolean b) {
		Preferences.setBoolean(INTRO, b);
	}
}
