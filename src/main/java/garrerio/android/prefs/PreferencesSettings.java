/*
 * Read-only accessors for user settings: board highlighting, closing after a move is submitted,
 * keeping the screen awake, notification switches, board style and piece style. Notification keys
 * are built from "note_", then "sb" for the status bar or "ig" otherwise, then a suffix.
 */
package garrerio.android.prefs;

import garrerio.checkerboard.android.BoardStyle;

public final class PreferencesSettings {
	private static final String HIGHTLIGHT="settings_highlight";
	private static final String CLOSEPLAY="settings_close_play";
	private static final String WAKE="settings_wake";

	private static final String BOARD_STYLE="settings_board_style";
	private static final String PIECE_STYLE ="settings_piece_style";
	
	public static boolean highlightSquares() {
		return Preferences.getBoolean(HIGHTLIGHT);
	}

	public static boolean closeOnMoveSubmission() {
		return Preferences.getBoolean(CLOSEPLAY);
	}
	
	public static boolean wakelockOnPlayScreen() {
		return Preferences.getBoolean(WAKE);
	}

	public static boolean getNotificationPref(String type, boolean statusBar) {
		StringBuilder sb = new StringBuilder();
		// Type "move" with statusBar false gives the key "note_ig_move"; with true it gives
		// "note_sb_move".
		sb.append("note_").append(statusBar ? "sb" : "ig").append("_").append(type);
		
		return Preferences.getBoolean(sb.toString());
	}
	
	public static boolean getNotificationSound(boolean statusBar) {
		StringBuilder sb = new StringBuilder();
		// Gives "note_sb_sound" or "note_ig_sound"; the vibration key has the same form with
		// "_vibe".
		sb.append("note_").append(statusBar ? "sb" : "ig").append("_sound");
		
		return Preferences.getBoolean(sb.toString());
	}
	
	public static boolean getNotificationVibe(boolean statusBar) {
		StringBuilder sb = new StringBuilder();
		sb.append("note_").append(statusBar ? "sb" : "ig").append("_vibe");
		
		return Preferences.getBoolean(sb.toString());
	}
	
	public static BoardStyle getBoardStyle() {
		// The stored string is converted through BoardStyle.getFromString.
		return BoardStyle.getFromString(Preferences.getString(BOARD_STYLE));
	}
	
	public static String getPieceStyle() {
		return Preferences.getString(PIECE_STYLE);
	}
}
