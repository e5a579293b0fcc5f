/*
 * Builds ready-to-play ChessBoard instances on the standard 8x8 dimensions. Each layout method
 * gets an empty board from createDefaultBlank8x8, reads its dimensions once, then places new
 * pieces by algebraic square name. Each Position is checked against those dimensions, so a square
 * off the board raises InvalidBoundsException; the layout methods catch it, print the trace and
 * return null instead of a partly filled board. ChessBoard.addPiece records each king as it is
 * placed, so boards built here can answer getKing for both colours at once.
 */
package garrerio.gameengine.chess;

import garrerio.checkerboard.CheckerboardDimensions;
import garrerio.checkerboard.Position;
import garrerio.checkerboard.exception.InvalidBoundsException;
import garrerio.gameengine.chess.element.BishopPiece;
import garrerio.gameengine.chess.element.ChessBoard;
import garrerio.gameengine.chess.element.KingPiece;
import garrerio.gameengine.chess.element.KnightPiece;
import garrerio.gameengine.chess.element.PawnPiece;
import garrerio.gameengine.chess.element.QueenPiece;
import garrerio.gameengine.chess.element.RookPiece;

public final class ChessLayouts {
	private ChessLayouts() {
		// Prevents instantiation
	}
	
	/**
	 * Places the standard starting set of 32 pieces: white's back rank on rank 1 and pawns on rank
	 * 2, black's pawns on rank 7 and back rank on rank 8. Every piece is new, so its move count
	 * starts at zero, which the castling rules in KingPiece require.
	 */
	public static ChessBoard createDefault() {
		ChessBoard board;
		try {
			board = createDefaultBlank8x8();
			
			// Read once and reused so every Position below is checked against the same 8x8 bounds.
			CheckerboardDimensions dim = board.getDimensions();
			
			// Add white pieces

			board.addPiece(new Position("A1", dim), new RookPiece(ChessConstants.PLAYER_WHITE));
			board.addPiece(new Position("B1", dim), new KnightPiece(ChessConstants.PLAYER_WHITE));
			board.addPiece(new Position("C1", dim), new BishopPiece(ChessConstants.PLAYER_WHITE));
			board.addPiece(new Position("D1", dim), new QueenPiece(ChessConstants.PLAYER_WHITE));
			// The king's square matters beyond layout: getCastleMoves only offers castling while
			// the king stands exactly on E1 (E8 for black).
			board.addPiece(new Position("E1", dim), new KingPiece(ChessConstants.PLAYER_WHITE));
			board.addPiece(new Position("F1", dim), new BishopPiece(ChessConstants.PLAYER_WHITE));
			board.addPiece(new Position("G1", dim), new KnightPiece(ChessConstants.PLAYER_WHITE));
			// Rooks must sit on the A and H files of the home rank for getCastleMoves to find
			// them.
			board.addPiece(new Position("H1", dim), new RookPiece(ChessConstants.PLAYER_WHITE));
			board.addPiece(new Position("A2", dim), new PawnPiece(ChessConstants.PLAYER_WHITE));
			board.addPiece(new Position("B2", dim), new PawnPiece(ChessConstants.PLAYER_WHITE));
			board.addPiece(new Position("C2", dim), new PawnPiece(ChessConstants.PLAYER_WHITE));
			board.addPiece(new Position("D2", dim), new PawnPiece(ChessConstants.PLAYER_WHITE));
			board.addPiece(new Position("E2", dim), new PawnPiece(ChessConstants.PLAYER_WHITE));
			board.addPiece(new Position("F2", dim), new PawnPiece(ChessConstants.PLAYER_WHITE));
			board.addPiece(new Position("G2", dim), new PawnPiece(ChessConstants.PLAYER_WHITE));
			board.addPiece(new Position("H2", dim), new PawnPiece(ChessConstants.PLAYER_WHITE));
			
			// Add black pieces

			board.addPiece(new Position("A7", dim), new PawnPiece(ChessConstants.PLAYER_BLACK));
			board.addPiece(new Position("B7", dim), new PawnPiece(ChessConstants.PLAYER_BLACK));
			board.addPiece(new Position("C7", dim), new PawnPiece(ChessConstants.PLAYER_BLACK));
			board.addPiece(new Position("D7", dim), new PawnPiece(ChessConstants.PLAYER_BLACK));
			board.addPiece(new Position("E7", dim), new PawnPiece(ChessConstants.PLAYER_BLACK));
			board.addPiece(new Position("F7", dim), new PawnPiece(ChessConstants.PLAYER_BLACK));
			board.addPiece(new Position("G7", dim), new PawnPiece(ChessConstants.PLAYER_BLACK));
			board.addPiece(new Position("H7", dim), new PawnPiece(ChessConstants.PLAYER_BLACK));
			board.addPiece(new Position("A8", dim), new RookPiece(ChessConstants.PLAYER_BLACK));
			board.addPiece(new Position("B8", dim), new KnightPiece(ChessConstants.PLAYER_BLACK));
			board.addPiece(new Position("C8", dim), new BishopPiece(ChessConstants.PLAYER_BLACK));
			board.addPiece(new Position("D8", dim), new QueenPiece(ChessConstants.PLAYER_BLACK));
			board.addPiece(new Position("E8", dim), new KingPiece(ChessConstants.PLAYER_BLACK));
			board.addPiece(new Position("F8", dim), new BishopPiece(ChessConstants.PLAYER_BLACK));
			board.addPiece(new Position("G8", dim), new KnightPiece(ChessConstants.PLAYER_BLACK));
			board.addPiece(new Position("H8", dim), new RookPiece(ChessConstants.PLAYER_BLACK));
		} catch (InvalidBoundsException ibe) {
			// On failure the trace goes to standard error and the caller gets null, so results
			// must be checked before use.
			ibe.printStackTrace();
			board = null;
		}
		
		return board;
	}
	
	/**
	 * Places only the two kings on E1 and E8; addPiece registers both so getKing works, and with
	 * no rooks present getCastleMoves offers no castling.
	 */
	public static ChessBoard createKingsOnly() {
		ChessBoard board;
		try {
			board = createDefaultBlank8x8();
			
			CheckerboardDimensions dim = board.getDimensions();
			
			board.addPiece(new Position("E1", dim), new KingPiece(ChessConstants.PLAYER_WHITE));
			board.addPiece(new Position("E8", dim), new KingPiece(ChessConstants.PLAYER_BLACK));
		} catch (InvalidBoundsException ibe) {
			// Same handling as createDefault: the caller gets null, not a board with one king.
			ibe.printStackTrace();
			board = null;
		}
		
		return board;
	}
	
	/* =============================
	 * Factory methods
	 * =============================
	 */
	
	public static ChessBoard createDefaultBlank8x8() {
		// Each call creates a separate empty board, so layouts never share pieces or game state.
		return new ChessBoard(CheckerboardDimensions.DEFAULT_8x8);
	}
}
