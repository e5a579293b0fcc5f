/*
 * Groups the Android color resource ids that a board uses for its squares, borders, selection
 * marks and highlights, and offers six preset palettes. Each preset is a shared static instance
 * filled in by the static block right after it. getFromString maps a name to one of these presets
 * and falls back to DEFAULT.
 */
package garrerio.checkerboard.android;

public class BoardStyle {
	/**
	 * Each field holds an R.color resource id, not an ARGB value, so the color has to be looked up
	 * through the app's resources before it can be drawn.
	 */
	public int white;
	public int whiteBorder;
	public int black;
	public int blackBorder;
	
	public int selectFromPosition;
	public int selectToPosition;
	
	public int selectLastFromPosition;
	public int selectLastToPosition;
	
	public int highlightStandard;
	public int highlightError;
	
	/**
	 * Presets are public, static and not final, and their fields are mutable, so changing a field
	 * on a preset changes it for every holder of that preset; create a new BoardStyle for a custom
	 * palette instead.
	 */
	public static BoardStyle DEFAULT = new BoardStyle();
	
	static {
		// Static initializers run in source order, so DEFAULT already exists when this block
		// assigns its fields; each block must stay after the declaration of the instance it fills.
		DEFAULT.white = R.color.default_board_white;
		DEFAULT.whiteBorder = R.color.default_board_white_border;
		DEFAULT.black = R.color.default_board_black;
		DEFAULT.blackBorder = R.color.default_board_black_border;
		
		DEFAULT.selectFromPosition = R.color.default_board_select_from_position;
		DEFAULT.selectToPosition = R.color.default_board_select_to_position;
		
		DEFAULT.selectLastFromPosition = R.color.default_board_select_last_from_position;
		DEFAULT.selectLastToPosition = R.color.default_board_select_last_to_position;
		
		DEFAULT.highlightStandard = R.color.default_board_highlight_standard;
		DEFAULT.highlightError = R.color.default_board_highlight_error;
	}
	
	/**
	 * PINK, BLUE, GREEN and BANDW follow the same layout as DEFAULT, and each one names its ids
	 * with its own prefix.
	 */
	public static BoardStyle PINK = new BoardStyle();
	
	static {
		PINK.white = R.color.pink_board_white;
		PINK.whiteBorder = R.color.pink_board_white_border;
		PINK.black = R.color.pink_board_black;
		PINK.blackBorder = R.color.pink_board_black_border;
		
		PINK.selectFromPosition = R.color.pink_board_select_from_position;
		PINK.selectToPosition = R.color.pink_board_select_to_position;
		
		PINK.selectLastFromPosition = R.color.pink_board_select_last_from_position;
		PINK.selectLastToPosition = R.color.pink_board_select_last_to_position;
		
		PINK.highlightStandard = R.color.pink_board_highlight_standard;
		PINK.highlightError = R.color.pink_board_highlight_error;
	}
	
	public static BoardStyle BLUE = new BoardStyle();
	
	static {
		BLUE.white = R.color.blue_board_white;
		BLUE.whiteBorder = R.color.blue_board_white_border;
		BLUE.black = R.color.blue_board_black;
		BLUE.blackBorder = R.color.blue_board_black_border;
		
		BLUE.selectFromPosition = R.color.blue_board_select_from_position;
		BLUE.selectToPosition = R.color.blue_board_select_to_position;
		
		BLUE.selectLastFromPosition = R.color.blue_board_select_last_from_position;
		BLUE.selectLastToPosition = R.color.blue_board_select_last_to_position;
		
		BLUE.highlightStandard = R.color.blue_board_highlight_standard;
		BLUE.highlightError = R.color.blue_board_highlight_error;
	}
	
	public static BoardStyle GREEN = new BoardStyle();
	
	static {
		GREEN.white = R.color.green_board_white;
		GREEN.whiteBorder = R.color.green_board_white_border;
		GREEN.black = R.color.green_board_black;
		GREEN.blackBorder = R.color.green_board_black_border;
		
		GREEN.selectFromPosition = R.color.green_board_select_from_position;
		GREEN.selectToPosition = R.color.green_board_select_to_position;
		
		GREEN.selectLastFromPosition = R.color.green_board_select_last_from_position;
		GREEN.selectLastToPosition = R.color.green_board_select_last_to_position;
		
		GREEN.highlightStandard = R.color.green_board_highlight_standard;
		GREEN.highlightError = R.color.green_board_highlight_error;
	}
	
	public static BoardStyle BANDW = new BoardStyle();
	
	static {
		BANDW.white = R.color.bandw_board_white;
		BANDW.whiteBorder = R.color.bandw_board_white_border;
		BANDW.black = R.color.bandw_board_black;
		BANDW.blackBorder = R.color.bandw_board_black_border;
		
		BANDW.selectFromPosition = R.color.bandw_board_select_from_position;
		BANDW.selectToPosition = R.color.bandw_board_select_to_position;
		
		BANDW.selectLastFromPosition = R.color.bandw_board_select_last_from_position;
		BANDW.selectLastToPosition = R.color.bandw_board_select_last_to_position;
		
		BANDW.highlightStandard = R.color.bandw_board_highlight_standard;
		BANDW.highlightError = R.color.bandw_board_highlight_error;
	}
	
	public static BoardStyle HISTORY_DEFAULT = new BoardStyle();
	
	static {
		// HISTORY_DEFAULT reads its own default_history resource ids rather than reusing those of
		// DEFAULT.
		HISTORY_DEFAULT.white = R.color.default_history_board_white;
		HISTORY_DEFAULT.whiteBorder = R.color.default_history_board_white_border;
		HISTORY_DEFAULT.black = R.color.default_history_board_black;
		HISTORY_DEFAULT.blackBorder = R.color.default_history_board_black_border;
		
		HISTORY_DEFAULT.selectFromPosition = R.color.default_history_select_from_position;
		HISTORY_DEFAULT.selectToPosition = R.color.default_history_select_to_position;
		
		HISTORY_DEFAULT.selectLastFromPosition = R.color.default_history_select_last_from_position;
		HISTORY_DEFAULT.selectLastToPosition = R.color.default_history_select_last_to_position;
		
		HISTORY_DEFAULT.highlightStandard = R.color.default_history_board_highlight_standard;
		HISTORY_DEFAULT.highlightError = R.color.default_history_board_highlight_error;
	}
	
	/**
	 * Names are matched exactly and case-sensitively with String.equals, so "PINK" gives PINK,
	 * while "pink", " PINK" or any unknown name give DEFAULT. A null name also gives DEFAULT; the
	 * null check comes first because style.equals would throw on null.
	 */
	public static BoardStyle getFromString(String style) {
		return (style == null) ? DEFAULT : (
				style.equals("PINK") ? PINK : (
				style.equals("BLUE") ? BLUE : (
				style.equals("GREEN") ? GREEN : (
				style.equals("BANDW") ? BANDW : (
				style.equals("HISTORY_DEFAULT") ? HISTORY_DEFAULT : DEFAULT)))));
	}
}
