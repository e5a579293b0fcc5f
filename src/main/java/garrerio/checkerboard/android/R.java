package garrerio.checkerboard.android;

public final class R {
    public static final class attr {
        public static final int horizontal=0x7f01009d;
        public static final int pieceSize=0x7f01009a;
        public static final int paddingBetween=0x7f01009b;
        public static final int reverseDirection=0x7f01009c;
    }
    public static final class color {
        public static final int bandw_board_black=0x7f070041;
        public static final int bandw_board_black_border=0x7f070042;
        public static final int bandw_board_highlight_error=0x7f070048;
        public static final int bandw_board_highlight_standard=0x7f070047;
        public static final int bandw_board_select_from_position=0x7f070043;
        public static final int bandw_board_select_last_from_position=0x7f070045;
        public static final int bandw_board_select_last_to_position=0x7f070046;
        public static final int bandw_board_select_to_position=0x7f070044;
        public static final int bandw_board_white=0x7f07003f;
        public static final int bandw_board_white_border=0x7f070040;
        public static final int blue_board_black=0x7f070037;
        public static final int blue_board_black_border=0x7f070038;
        public static final int blue_board_highlight_error=0x7f07003e;
        public static final int blue_board_highlight_standard=0x7f07003d;
        public static final int blue_board_select_from_position=0x7f070039;
        public static final int blue_board_select_last_from_position=0x7f07003b;
        public static final int blue_board_select_last_to_position=0x7f07003c;
        public static final int blue_board_select_to_position=0x7f07003a;
        public static final int blue_board_white=0x7f070035;
        public static final int blue_board_white_border=0x7f070036;
        public static final int default_board_black=0x7f070019;
        public static final int default_board_black_border=0x7f07001a;
        public static final int default_board_highlight_error=0x7f070020;
        public static final int default_board_highlight_standard=0x7f07001f;
        public static final int default_board_select_from_position=0x7f07001b;
        public static final int default_board_select_last_from_position=0x7f07001d;
        public static final int default_board_select_last_to_position=0x7f07001e;
        public static final int default_board_select_to_position=0x7f07001c;
        public static final int default_board_white=0x7f070017;
        public static final int default_board_white_border=0x7f070018;
        public static final int default_history_board_black=0x7f07004b;
        public static final int default_history_board_black_border=0x7f07004c;
        public static final int default_history_board_highlight_error=0x7f070052;
        public static final int default_history_board_highlight_standard=0x7f070051;
        public static final int default_history_board_white=0x7f070049;
        public static final int default_history_board_white_border=0x7f07004a;
        public static final int default_history_select_from_position=0x7f07004d;
        public static final int default_history_select_last_from_position=0x7f07004f;
        public static final int default_history_select_last_to_position=0x7f070050;
        public static final int default_history_select_to_position=0x7f07004e;
        public static final int green_board_black=0x7f07002d;
        public static final int green_board_black_border=0x7f07002e;
        public static final int green_board_highlight_error=0x7f070034;
        public static final int green_board_highlight_standard=0x7f070033;
        public static final int green_board_select_from_position=0x7f07002f;
        public static final int green_board_select_last_from_position=0x7f070031;
        public static final int green_board_select_last_to_position=0x7f070032;
        public static final int green_board_select_to_position=0x7f070030;
        public static final int green_board_white=0x7f07002b;
        public static final int green_board_white_border=0x7f07002c;
        public static final int pink_board_black=0x7f070023;
        public static final int pink_board_black_border=0x7f070024;
        public static final int pink_board_highlight_error=0x7f07002a;
        public static final int pink_board_highlight_standard=0x7f070029;
        public static final int pink_board_select_from_position=0x7f070025;
        public static final int pink_board_select_last_from_position=0x7f070027;
        public static final int pink_board_select_last_to_position=0x7f070028;
        public static final int pink_board_select_to_position=0x7f070026;
        public static final int pink_board_white=0x7f070021;
        public static final int pink_board_white_border=0x7f070022;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0201e1;
    }
    public static final class id {
        public static final int board_container=0x7f0900cc;
        public static final int taken_bottom=0x7f0900cb;
        public static final int taken_top=0x7f0900cd;
    }
    public static final class layout {
        public static final int main=0x7f03005e;
    }
    public static final class raw {
        public static final int checkers_default_bk=0x7f060000;
        public static final int checkers_default_bp=0x7f060001;
        public static final int checkers_default_wk=0x7f060002;
        public static final int checkers_default_wp=0x7f060003;
        public static final int chess_default_bb=0x7f060004;
        public static final int chess_default_bk=0x7f060005;
        public static final int chess_default_bn=0x7f060006;
        public static final int chess_default_bp=0x7f060007;
        public static final int chess_default_bq=0x7f060008;
        public static final int chess_default_br=0x7f060009;
        public static final int chess_default_wb=0x7f06000a;
        public static final int chess_default_wk=0x7f06000b;
        public static final int chess_default_wn=0x7f06000c;
        public static final int chess_default_wp=0x7f06000d;
        public static final int chess_default_wq=0x7f06000e;
        public static final int chess_default_wr=0x7f06000f;
    }
    public static final class string {
        public static final int app_name=0x7f08001a;
        public static final int hello=0x7f080048;
    }
    public static final class styleable {
        public static final int[] TakenPiecesUI = {
            0x7f01009a, 0x7f01009b, 0x7f01009c, 0x7f01009d
        };
        public static final int TakenPiecesUI_horizontal = 3;
        public static final int TakenPiecesUI_paddingBetween = 1;
        public static final int TakenPiecesUI_pieceSize = 0;
        public static final int TakenPiecesUI_reverseDirection = 2;
    };
}
