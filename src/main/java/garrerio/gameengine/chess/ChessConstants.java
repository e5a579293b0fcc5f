/*
 * Shared chess values: player ids, piece scores and letters, the starting position, and codes for
 * special moves.
 */
package garrerio.gameengine.chess;

public final class ChessConstants {
	
	//Board Constants
	public static final byte BOARD_WIDTH = 8;
	/**
	 * These are the colour bytes used for turns, and getOtherPlayer returns black only for white
	 * and white for any other value.
	 */
	public static final byte PLAYER_WHITE = 0;
	public static final byte PLAYER_BLACK = 1;

	public static final byte POINTS_PAWN = 1;
	public static final byte POINTS_KNIGHT = 3;
	public static final byte POINTS_BISHOP = 3;
	public static final byte POINTS_ROOK = 5;
	public static final byte POINTS_QUEEN = 9;
	public static final byte POINTS_KING = 100;   //Set King to an arbitrary value
	
	public static final char TEXT_PAWN = 'P';
	public static final char TEXT_KNIGHT = 'N';
	public static final char TEXT_BISHOP = 'B';
	public static final char TEXT_ROOK = 'R';
	public static final char TEXT_QUEEN = 'Q';
	public static final char TEXT_KING = 'K';
	
	/**
	 * The standard opening position in FEN: white to move, all four castling rights, no en passant
	 * square, half-move clock 0 and move 1.
	 */
	public static final String FEN_DEFAULT = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
	
	public static final String RESULT_DRAW = "draw";
	
	//Special Points
	public static final byte SPECIAL_ENPASSANTCAPTURE = 2;
	public static final byte SPECIAL_ENPASSANTPOSSIBLE = 1;
	public static final byte SPECIAL_CASTLE = 3;
	public static final byte SPECIAL_PAWNPROMOTION = 4;

}
