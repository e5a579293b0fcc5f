/*
 * Checks engine rules in corner cases through the same calls the app makes: castling rights,
 * squares attacked by pawns, en passant, the state left after a refused move, replay of a log that
 * has its own starting board, PGN notation, and boards that are not square. play splits a
 * space-separated move string and takes each colour from board.whosTurn(). refused expects
 * InvalidMoveException. pgn fixes every PGN argument except the log and the result. One test runs
 * HistoryResolver's replay under Robolectric with AsyncTask work run inline.
 */
package garrerio.gameengine.chess;

import static garrerio.gameengine.chess.ChessEngineTest.START;
import static garrerio.gameengine.chess.ChessEngineTest.load;
import static garrerio.gameengine.chess.ChessEngineTest.move;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import garrerio.android.activity.main.play.HistoryResolver;
import garrerio.checkerboard.Checkerboard;
import garrerio.checkerboard.CheckerboardDimensions;
import garrerio.checkerboard.Position;
import garrerio.gameengine.chess.element.ChessBoard;
import garrerio.gameengine.chess.element.RookPiece;
import garrerio.gameengine.chess.exception.InvalidMoveException;
import garrerio.gameengine.chess.log.ChessMoveLog;
import garrerio.gameengine.chess.log.MoveLogUtil;

/**
 * Faults found against an independent referee or by reading, each through the engine's own
 * calls, as the app makes them where it does. Robolectric runs the history screen's replay
 * (HistoryResolver).
 */
@RunWith(RobolectricTestRunner.class)
public class EngineFaultsTest {

	/**
	 * White has a knight on d4 and pawns on a3 and b2; black has the king on a5, a bishop on a4
	 * and pawns on a6, b6 and c4. After b2b4 gives check, black's only answer is c4 taking on b3
	 * en passant.
	 */
	static final String EP_ONLY_REPLY = "8/8/pp6/k7/b1pN4/P7/1P6/7K w - - 0 1";

	static void play(ChessBoard board, String moves) throws Exception {
		for (String m : moves.split(" ")) {
			// Each move is split into its first two characters and the rest. The colour comes from
			// the board, so the string must alternate sides.
			move(board, m.substring(0, 2), m.substring(2), board.whosTurn());
		}
	}

	static void refused(ChessBoard board, String from, String to, int colour) throws Exception {
		try {
			move(board, from, to, colour);
			fail(from + to + " was accepted");
		} catch (InvalidMoveException e) {
		}
	}

	static String pgn(ChessMoveLog log, String result) {
		return MoveLogUtil.createPGN(log, 8, false, new Date(0), "?", "site", "0", "anna", "bob", result);
	}

	// Castling rights

	@Test
	public void kingThatMovedAndCameBackHasNoCastlingRight() throws Exception {
		ChessBoard board = load(START, "");
		// White's king goes e1, e2 and back to e1; the FEN then lists only black's kq rights, and
		// castling is refused.
		play(board, "e2e4 e7e5 g1f3 b8c6 f1c4 f8c5 e1e2 g8f6 e2e1 d7d6");
		assertTrue(MoveLogUtil.getFENFromBoard(board).contains(" w kq - "));
		refused(board, "e1", "g1", 0);
	}

	// Attacks by pawns

	@Test
	public void castlingThroughASquareAPawnAttacksIsRefused() throws Exception {
		// The black pawn on e2 attacks f1, the square the king crosses on its way to g1.
		refused(load("4k3/8/8/8/8/8/4p3/4K2R w K - 0 1", ""), "e1", "g1", 0);
	}

	// Rejected moves leave the board

	@Test
	public void refusedMoveKeepsEnPassantAndClocks() throws Exception {
		// The white pawn on c5 may take d6 en passant; the refused knight move must not clear that
		// right, so the capture below succeeds.
		ChessBoard board = load("k3r3/8/8/2Pp4/8/8/4N3/4K3 w - d6 0 2", "");
		refused(board, "e2", "c3", 0);
		move(board, "c5", "d6", 0);
		// Black is in check from the rook on e7, so the knight move is refused, and the clocks of
		// 7 and 30 must stay as they are.
		String fen = "4k3/4R3/8/8/8/8/4n3/4K1r1 b - - 7 30";
		board = load(fen, "");
		refused(board, "e2", "c3", 1);
		assertEquals(fen, MoveLogUtil.getFENFromBoard(board));
	}

	@Test
	public void checkAnsweredOnlyByEnPassantIsNoMate() throws Exception {
		ChessBoard board = load(EP_ONLY_REPLY, "");
		move(board, "b2", "b4", 0);
		// The en passant reply is accepted, so the check was not taken for mate.
		move(board, "c4", "b3", 1);
	}

	// En passant through the clone and the FEN

	@Test
	public void historyKeepsEnPassantOfTheLastPieceScanned() throws Exception {
		// Runs AsyncTask work inline on the calling thread, so execute has finished before the
		// boards are read.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		HistoryResolver history = new HistoryResolver(null);
		// Board 0 is the start; replaying the two moves fills boards 1 and 2. The d3 pawn blocks
		// d4, so d4 can only take on e3 en passant.
		history.getBoards().put(0, load("8/8/8/8/3p4/3P4/R3P3/5K1k w - - 0 1", ""));
		history.setMoveLog(MoveLogUtil.stringToMoveLog("E2E4 D4E3"));
		history.execute();
		ChessBoard last = history.getBoards().get(2);
		// After d4 takes on e3 en passant, the black pawn stands on e3 and the white pawn on e4 is
		// gone.
		assertEquals("bP", last.getPiece(new Position("e3", last.getDimensions())).getTextRep());
		assertNull(last.getPiece(new Position("e4", last.getDimensions())));
	}

	@Test
	public void fenExportLeavesTheEnPassantPawnInPlace() throws Exception {
		ChessBoard board = load(START, "");
		move(board, "e2", "e4", 0);
		// After e4 the FEN gives e3 as the en passant square and still shows the pawn on e4.
		assertEquals("rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b KQkq e3 0 1",
				MoveLogUtil.getFENFromBoard(board));
		// The same pawn can still advance from e4 afterwards.
		play(board, "a7a6 e4e5");
	}

	// Replay of a log that has its own starting board

	@Test
	public void replayStartsFromTheLogsOwnBoard() {
		// The log starts with a black move, so it needs its own starting board, here the position
		// after 1.e4.
		ChessMoveLog log = MoveLogUtil.stringToMoveLog("E7E5 G1F3");
		log.copyBoardToOriginal(MoveLogUtil.getBoardFromFEN("rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b KQkq e3 0 1"));
		String fen = MoveLogUtil.getFENFromBoard(MoveLogUtil.getBoardFromLog(log, null, null));
		// Only the prefix is checked, up to the en passant field.
		assertTrue(fen, fen.startsWith("rnbqkbnr/pppp1ppp/8/4p3/4P3/5N2/PPPP1PPP/RNBQKB1R b KQkq - "));
	}

	// PGN export

	@Test
	public void pgnMarksMateAndEndsWithTheResult() {
		// Fool's mate: the last move carries # and the result follows it.
		assertTrue(pgn(MoveLogUtil.stringToMoveLog("F2F3 E7E5 G2G4 D8H4"), "0-1").endsWith("2.g4 Qh4# 0-1"));
		ChessMoveLog log = MoveLogUtil.stringToMoveLog("B2B4");
		log.copyBoardToOriginal(MoveLogUtil.getBoardFromFEN(EP_ONLY_REPLY));
		// From EP_ONLY_REPLY, b4 gives check and is marked with +.
		assertTrue(pgn(log, "*").endsWith("1.b4+ *"));
	}

	@Test
	public void pgnTellsTwoQueensApart() {
		String pgn = pgn(MoveLogUtil.stringToMoveLog(
				"A2A4 B7B5 A4B5 A7A6 B5A6 C8B7 A6B7 G8F6 B7A8Q E7E6 C2C4 F8E7 D1A4"), "*");
		assertTrue(pgn, pgn.contains("5.bxa8=Q e6 6.c4 Be7 7.Qda4 "));
	}

	// Boards whose width and height differ

	@Test
	public void boardWiderThanHighClonesAndPrints() throws Exception {
		// Three columns and two rows. The rook goes to column 2, row 1, counted from zero: the
		// top-right square, which is printed first, with rank label 2.
		Checkerboard board = new Checkerboard(new CheckerboardDimensions((byte) 3, (byte) 2));
		board.addPiece(new Position(2, 1, board.getDimensions()), new RookPiece((byte) 0));
		Checkerboard copy = (Checkerboard) board.clone();
		assertEquals("wR", copy.getPiece((byte) 2, (byte) 1).getTextRep());
		assertTrue(copy.textBoard().startsWith("+----+----+----+\n|    |    | wR | 2\n"));
	}
}
