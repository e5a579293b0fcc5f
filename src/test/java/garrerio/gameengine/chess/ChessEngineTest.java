/*
 * Checks the chess engine the way the play screen calls it, with no Android runtime. load builds a
 * ChessBoard from a FEN string and attaches a parsed move log. move turns algebraic squares into
 * Positions for the board's dimensions and calls BoardController.makeMove with the colour as a
 * byte. Refused and special moves come back as exceptions: InvalidPlayerException,
 * InvalidMoveException, PawnPromotionException and CheckMateException.
 */
package garrerio.gameengine.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;

import garrerio.checkerboard.Position;
import garrerio.gameengine.chess.element.ChessBoard;
import garrerio.gameengine.chess.exception.CheckMateException;
import garrerio.gameengine.chess.exception.InvalidMoveException;
import garrerio.gameengine.chess.exception.InvalidPlayerException;
import garrerio.gameengine.chess.exception.PawnPromotionException;
import garrerio.gameengine.chess.log.ChessMoveLog;
import garrerio.gameengine.chess.log.MoveLogUtil;

/**
 * The engine as the play screen drives it: a board from the server's FEN and move log, then
 * makeMove with the player's colour (white 0, black 1).
 */
public class ChessEngineTest {

	/**
	 * The standard start: white to move, all castling rights, no en passant square, clocks 0 and
	 * 1. EngineFaultsTest uses it too.
	 */
	static final String START = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";

	static ChessBoard load(String fen, String log) {
		ChessBoard board = MoveLogUtil.getBoardFromFEN(fen);
		// Log strings are moves given as from and to squares, separated by spaces; an empty string
		// means no moves yet.
		board.setMoveLog(MoveLogUtil.stringToMoveLog(log));
		return board;
	}

	static void move(ChessBoard board, String from, String to, int colour) throws Exception {
		// Both Positions are built with the board's own dimensions.
		BoardController.makeMove(board, new Position(from, board.getDimensions()),
				new Position(to, board.getDimensions()), (byte) colour);
	}

	@Test
	public void movesAreAppliedAndLogged() throws Exception {
		ChessBoard board = load(START, "");
		move(board, "e2", "e4", 0);
		move(board, "e7", "e5", 1);
		move(board, "g1", "f3", 0);
		// Each move is logged as its two squares in capitals, each followed by a space.
		assertEquals("E2E4 E7E5 G1F3 ", board.getMoveLog().toString());
		// After e4 e5 Nf3 it is black's turn, the halfmove clock is 1 after the knight move, and
		// the fullmove number is 2.
		assertEquals("rnbqkbnr/pppp1ppp/8/4p3/4P3/5N2/PPPP1PPP/RNBQKB1R b KQkq - 1 2",
				MoveLogUtil.getFENFromBoard(board));
		assertEquals("G1", board.getMoveLog().getLastMove().getFrom().getAlgebraic().toUpperCase());
	}

	@Test
	public void wrongTurnAndIllegalMovesAreRefused() throws Exception {
		ChessBoard board = load(START, "");
		try {
			// Black moving first is a turn error, not a move error.
			move(board, "e7", "e5", 1);
			fail("black moved on white's turn");
		} catch (InvalidPlayerException e) {
		}
		try {
			move(board, "e2", "e5", 0);
			fail("a pawn moved three squares");
		} catch (InvalidMoveException e) {
		}
		try {
			move(board, "f1", "c4", 0);
			fail("a bishop jumped its own pawn");
		} catch (InvalidMoveException e) {
		}
		// None of the refused moves reached the log.
		assertNull(board.getMoveLog().getLastMove());
	}

	@Test
	public void promotionWaitsForThePieceThenSwaps() throws Exception {
		// A white pawn on b7, the black king on h8 and the white king on a1.
		ChessBoard board = load("7k/1P6/8/8/8/8/8/K7 w - - 0 1", "");
		try {
			// Reaching the last rank throws; the piece is chosen afterwards with swapPawn.
			move(board, "b7", "b8", 0);
			fail("no promotion asked");
		} catch (PawnPromotionException e) {
		}
		BoardController.swapPawn(board, new Position("b8", board.getDimensions()), 'Q');
		assertEquals("wQ", board.getPiece(new Position("b8", board.getDimensions())).getTextRep());
		// The log records the promotion with the piece letter appended, B7B8Q, and the turn passes
		// to black (1).
		assertEquals("B7B8Q ", board.getMoveLog().toString());
		assertEquals(1, board.whosTurn());
	}

	@Test
	public void checkmateEndsTheGame() throws Exception {
		// The position after f3 e5 g4, with black to move; Qh4 is mate.
		ChessBoard board = load("rnbqkbnr/pppp1ppp/8/4p3/6P1/5P2/PPPPP2P/RNBQKBNR b KQkq - 0 2", "F2F3 E7E5 G2G4 ");
		try {
			move(board, "d8", "h4", 1);
			fail("fool's mate not seen");
		} catch (CheckMateException e) {
		}
	}

	@Test
	public void moveLogRoundTripsAndReplays() {
		String log = "E2E4 E7E5 G1F3 B8C6 F1C4 G8F6 E1G1 ";
		// Lowercase input parses to the same log, which prints in capitals.
		ChessMoveLog parsed = MoveLogUtil.stringToMoveLog(log.toLowerCase());
		assertEquals(log, parsed.toString());
		// getBoardFromLog replays 7 moves, ending with white's castling E1G1, the king going from
		// e1 to g1. The halfmove clock is 5 because no pawn moved or capture happened after e5,
		// and it is black's turn at move 4.
		assertEquals("r1bqkb1r/pppp1ppp/2n2n2/4p3/2B1P3/5N2/PPPP1PPP/RNBQ1RK1 b kq - 5 4",
				MoveLogUtil.getFENFromBoard(MoveLogUtil.getBoardFromLog(parsed, 7, null)));
		// Row 9 is off the board, so parsing returns null.
		assertNull(MoveLogUtil.stringToMoveLog("E2E9"));
	}

	@Test
	public void pgnExportHasTagsAndSanMoves() {
		ChessMoveLog log = MoveLogUtil.stringToMoveLog("E2E4 E7E5 G1F3 B8C6 F1C4 G8F6 E1G1 ");
		// Board size 8, the date of epoch 0 and RESULT_ONGOING, which the Result tag shows as *;
		// tags are separated by CRLF.
		String pgn = MoveLogUtil.createPGN(log, 8, false, new Date(0), "?", "site", "0", "anna", "bob",
				MoveLogUtil.RESULT_ONGOING);
		assertTrue(pgn, pgn.contains("[White \"anna\"]\r\n[Black \"bob\"]\r\n[Result \"*\"]"));
		assertTrue(pgn, pgn.contains("1.e4 e5 2.Nf3 Nc6 3.Bc4 Nf6 4.O-O"));
	}
}
