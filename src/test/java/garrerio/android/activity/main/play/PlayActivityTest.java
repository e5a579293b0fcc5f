/*
 * Plays games in PlayActivity, opened the way a game list does through ActivityProcesses.showGame
 * from ChessMainActivity, with moves, resignations and draw answers from bob sent to the
 * ChessServer directly. Server-side changes reach the open screen only after sync(), which waits
 * for the current-games sync time to change. Board input goes through the board's event listener
 * with squares given as names like "e2". Tests cover a checkmate, refused moves, promotion, draw
 * offers, resignation, timeouts, history stepping, PGN export and chat with its unread flag.
 */
package garrerio.android.activity.main.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.Testing;
import garrerio.android.activity.main.ChessMainActivity;
import garrerio.android.bus.Broadcast;
import garrerio.android.db.table.ChatStatusTable;
import garrerio.android.logic.ActivityProcesses;
import garrerio.android.prefs.Preferences;
import garrerio.android.prefs.PreferencesSync;
import garrerio.checkerboard.android.BoardPosition;
import garrerio.checkerboard.android.CheckerboardUI;
import garrerio.checkerboard.android.SelectType;
import garrerio.pojo.ChessChatRequest;
import garrerio.pojo.ChessEarlyFinishRequest;
import garrerio.pojo.ChessMakeMoveRequest;
import garrerio.pojo.data.GameChessPOJO;
import garrerio.server.ChessServer;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Playing a game as ann on a phone, opened from the main screen as a game list does; bob plays
 * the other side through the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

	private ChessServer server;
	private ChessServer.Account ann, bob;

	@Before
	public void setUp() throws Exception {
		server = Testing.server();
		ann = server.addPlayer("ann", "pw", "ann@example.org");
		bob = server.addPlayer("bob", "pw", "bob@example.org");
		Testing.login(ann);
		// the settings' defaults, as the start sets them
		PreferenceManager.setDefaultValues(RuntimeEnvironment.getApplication(), R.xml.settings, true);
		PreferenceManager.setDefaultValues(RuntimeEnvironment.getApplication(), R.xml.settings_board, true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void movesFromBothSidesEndInCheckmate() throws Exception {
		// play() has bob move first here, so bob is white and the player moves the black pieces.
		GameChessPOJO g = server.startGame("bob", "ann");
		play(g, "F2F3");
		PlayActivity a = open(g, false);

		tap(a, "e7");
		assertEquals(2, board(a).settings.numHighlighted());
		tap(a, "e5");
		submit(a);
		Testing.waitFor(() -> "Move sent.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("F2F3 E7E5 ", g.moveLog);
		// A move without promotion must send the field as an explicit null.
		assertTrue(server.received.get("/service/secured/chess/makeMove").contains("\"pawnPromotion\":null"));

		play(g, "G2G4");
		sync();
		Testing.waitFor(() -> "Your turn".equals(text(a, R.id.vOpponentStatus)));
		// After 1.f3 e5 2.g4 this queen move from d8 to h4 is checkmate, won by the player.
		move(a, "d8", "h4");
		Testing.waitFor(() -> dialogTitle("Checkmate!"));
		assertEquals("ann", g.result);
		assertEquals("Checkmate", g.resultComment);
	}

	@Test
	public void refusedMovesShowTheAppsMessage() throws Exception {
		GameChessPOJO g = server.startGame("ann", "bob");
		Preferences.setBoolean("settings_highlight", false);
		PlayActivity a = open(g, false);

		// A pawn cannot go from e2 to e5, so the app refuses it and no move request reaches the
		// server.
		move(a, "e2", "e5");
		Testing.waitFor(() -> dialogMessage("That move is not allowed."));
		assertNull(server.received.get("/service/secured/chess/makeMove"));

		// The resignation is only on the server, so the open screen still accepts the move; the
		// answer is the finished message and the move log stays empty.
		earlyFinish(g, bob, ChessEarlyFinishRequest.TYPE_RESIGN, null);
		move(a, "e2", "e4");
		Testing.waitFor(() -> dialogMessage("This game has already finished."));
		assertEquals("", g.moveLog);
	}

	@Test
	public void promotionSendsTheChosenPiece() throws Exception {
		GameChessPOJO g = server.startGame("ann", "bob");
		g.board = "4k3/P7/8/8/8/8/8/4K3 w - - 0 40";
		PlayActivity a = open(g, false);

		move(a, "a7", "a8");
		// Item 1 of the promotion choice is the knight, as the "A7A8N" log entry shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Testing.waitFor(() -> "Move sent.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("A7A8N ", g.moveLog);
		assertTrue(g.board.startsWith("N3k3/"));
	}

	@Test
	public void drawIsOfferedAndDeclined() throws Exception {
		GameChessPOJO g = server.startGame("ann", "bob");
		play(g, "E2E4 E7E5 G1F3 B8C6");
		PlayActivity a = open(g, false);

		confirm(a, R.id.menuOfferDraw);
		Testing.waitFor(() -> "Draw offered".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("ann", g.drawOffer);

		// Bob declines the player's offer first, then makes his own, which the next sync shows as
		// a dialog.
		earlyFinish(g, bob, ChessEarlyFinishRequest.TYPE_DRAW_ANSWER, false);
		earlyFinish(g, bob, ChessEarlyFinishRequest.TYPE_DRAW_OFFER, null);
		sync();
		Testing.waitFor(() -> dialogTitle("Your opponent offers a draw"));
		// Item 1 declines, which clears the offer and leaves the game without a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Testing.waitFor(() -> g.drawOffer == null);
		assertNull(g.result);
	}

	@Test
	public void resigningEndsTheGame() throws Exception {
		GameChessPOJO g = server.startGame("ann", "bob");
		play(g, "E2E4 E7E5 G1F3 B8C6");
		PlayActivity a = open(g, false);

		confirm(a, R.id.menuResign);
		Testing.waitFor(() -> dialogTitle("Game over"));
		assertEquals("bob", g.result);
	}

	@Test
	public void opponentsTimeoutWinsOrDeletesTheGame() throws Exception {
		GameChessPOJO late = server.startGame("ann", "bob");
		play(late, "E2E4 E7E5 G1F3 B8C6 F1C4");
		GameChessPOJO early = server.startGame("ann", "bob");
		play(early, "E2E4");
		// Both games are bob's turn with the last move four days old; the five-move game is
		// claimed as a win and the one-move game is deleted.
		late.lastMove = early.lastMove = new Date(System.currentTimeMillis() - 4 * 86400000L);

		PlayActivity a = open(late, false);
		confirm(a, R.id.menuDeclareWin);
		Testing.waitFor(() -> dialogTitle("Victory"));
		assertEquals("ann", late.result);

		PlayActivity b = open(early, false);
		confirm(b, R.id.menuDelete);
		Testing.waitFor(() -> b.isFinishing());
		assertEquals("Game deleted.", ShadowToast.getTextOfLatestToast());
		assertFalse(server.games.containsKey(early.id));
	}

	@Test
	public void opponentsTimeoutClaimShowsAsLost() throws Exception {
		GameChessPOJO g = server.startGame("ann", "bob");
		play(g, "E2E4 E7E5");
		g.lastMove = new Date(System.currentTimeMillis() - 4 * 86400000L);
		earlyFinish(g, bob, ChessEarlyFinishRequest.TYPE_VICTORY, null);
		// Bob's timeout claim ends the game against the player, so history mode shows it as lost
		// on time.
		assertEquals("Lost on time", text(open(g, true), R.id.vOpponentStatus));
	}

	@Test
	public void historyStepsThroughAFinishedGame() throws Exception {
		GameChessPOJO g = server.startGame("bob", "ann");
		play(g, "F2F3 E7E5 G2G4 D8H4");
		PlayActivity a = open(g, true);
		// The screen is ready once h4, the target of the last move D8H4, is marked.
		Testing.waitFor(() -> lastMove(a, "h4") == SelectType.LAST_TO);

		menu(a, R.id.menuStart);
		// At the start position no move is marked.
		assertEquals(0, board(a).settings.numSelectedPermanent());
		menu(a, R.id.menuForward);
		assertEquals(SelectType.LAST_TO, lastMove(a, "f3"));
		menu(a, R.id.menuForward);
		// Forward twice then back once lands after the first move, whose start square f2 is
		// marked.
		menu(a, R.id.menuBack);
		assertEquals(SelectType.LAST_FROM, lastMove(a, "f2"));
		menu(a, R.id.menuEnd);
		assertEquals(SelectType.LAST_FROM, lastMove(a, "d8"));
		boolean blackOnBottom = board(a).settings.blackOnBottom;
		menu(a, R.id.menuRotate);
		assertEquals(!blackOnBottom, board(a).settings.blackOnBottom);
	}

	@Test
	public void historyGoesBackToTheOneBoard() throws Exception {
		GameChessPOJO g = server.startGame("ann", "bob");
		play(g, "E2E4 E7E5");
		PlayActivity a = open(g, false);
		// The player is white here, so rotating puts black on the bottom.
		menu(a, R.id.menuRotateBoard);
		assertTrue(board(a).settings.blackOnBottom);

		menu(a, R.id.menuBoardHistory);
		Testing.waitFor(() -> content(a) instanceof ChessHistoryFragment);
		menu(a, R.id.menuBoardCurrent);
		Testing.waitFor(() -> content(a) instanceof ChessPlayFragment);
		// Switching back replaces the history view rather than adding to it, so the pane holds one
		// child and back then closes the activity.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.vContentPane)).getChildCount());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void exportSendsThePgn() throws Exception {
		GameChessPOJO g = server.startGame("bob", "ann");
		play(g, "F2F3 E7E5 G2G4 D8H4");
		PlayActivity a = open(g, true);

		menu(a, R.id.menuExport);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/x-chess-pgn", send.getType());
		String pgn = send.getStringExtra(Intent.EXTRA_TEXT);
		// Black won by checkmate, hence 0-1, and the moves appear in short algebraic form.
		assertTrue(pgn, pgn.contains("[Result \"0-1\"]") && pgn.contains("1.f3 e5 2.g4 Qh4"));
	}

	@Test
	public void chatGoesBothWaysAndReadingClearsTheFlag() throws Exception {
		GameChessPOJO g = server.startGame("ann", "bob");
		play(g, "E2E4 E7E5");
		PlayActivity a = open(g, false);
		// The chat entry is found by its visible text, wherever it sits in the window.
		click(a.getWindow().getDecorView(), "Chat");
		Testing.waitFor(() -> content(a) instanceof ChatFragment);

		((TextView) a.findViewById(R.id.vMessage)).setText("good luck");
		a.findViewById(R.id.vMessageSendButton).performClick();
		// The message field empties only after the send completes.
		Testing.waitFor(() -> "".equals(text(a, R.id.vMessage)));
		assertTrue(g.chat.contains("\"u\":\"ann\",\"m\":\"good luck\""));

		ChessChatRequest q = new ChessChatRequest();
		q.setId(g.id);
		q.setMessage("thanks");
		server.chat(q, bob);
		// Marks the chat unread, as an incoming message would, so that leaving the chat has a flag
		// to clear.
		ChatStatusTable.setChatStatus(g.id, true);
		sync();
		ViewGroup thread = (ViewGroup) a.findViewById(R.id.vChatContainer);
		Testing.waitFor(() -> thread.getChildCount() == 3);
		assertEquals("thanks", ((TextView) thread.getChildAt(2).findViewById(R.id.msg)).getText().toString());

		a.onBackPressed();
		Testing.waitFor(() -> content(a) instanceof ChessPlayFragment);
		// Going back from the chat to the board clears the unread flag.
		assertFalse(ChatStatusTable.getChatStatus(g.id));
	}

	// ---- helpers

	/** Opens the game from the main screen as a tap in a game list does. */
	private PlayActivity open(GameChessPOJO g, boolean history) throws Exception {
		// Syncs first so the game exists locally before the main screen opens it.
		sync();
		ChessMainActivity main = Robolectric.buildActivity(ChessMainActivity.class).setup().get();
		ActivityProcesses.showGame(g.id, history, main, null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Checks the intent resolves to PlayActivity, the phone layout's target.
		assertEquals(PlayActivity.class.getName(), main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		// visible() attaches the window so views are laid out and clickable.
		PlayActivity a = Robolectric.buildActivity(PlayActivity.class, intent).setup().visible().get();
		Testing.waitFor(() -> text(a, R.id.vOpponentStatus).length() > 0);
		return a;
	}

	private static void sync() throws Exception {
		// The timestamp before the sync is kept so the wait ends only when a new sync has
		// finished.
		long before = PreferencesSync.getLastCurrentGamesSync();
		Broadcast.sync(true, true, false, null);
		Testing.waitFor(() -> PreferencesSync.getLastCurrentGamesSync() != before);
	}

	/** Plays the moves on the server, each by the side to move. */
	private void play(GameChessPOJO g, String moves) {
		for (String m : moves.split(" ")) {
			ChessMakeMoveRequest q = new ChessMakeMoveRequest();
			q.setId(g.id);
			// "E2E4" splits into "E2" and "E4"; nextMove true sends the move as the black player,
			// false as white.
			q.setMoveFrom(m.substring(0, 2));
			q.setMoveTo(m.substring(2));
			server.makeMove(q, server.accounts.get(g.nextMove ? g.playerBlackId : g.playerWhiteId));
		}
	}

	private void earlyFinish(GameChessPOJO g, ChessServer.Account who, int type, Boolean answer) {
		ChessEarlyFinishRequest q = new ChessEarlyFinishRequest();
		q.setId(g.id);
		q.setType(type);
		q.setDrawAnswer(answer);
		server.earlyFinish(q, who);
	}

	private static CheckerboardUI board(PlayActivity a) {
		return (CheckerboardUI) ((ViewGroup) a.findViewById(R.id.vBoardContainer)).getChildAt(0);
	}

	private static BoardPosition square(CheckerboardUI board, String square) {
		// Converts a name like "e7" to column 4, row 6; BoardPosition uses the board's settings so
		// the square maps correctly whichever side is at the bottom.
		return new BoardPosition(new Point(square.charAt(0) - 'a', square.charAt(1) - '1'), board.settings);
	}

	/** Selects a square the way the board's touch layer reports it. */
	private static void tap(PlayActivity a, String square) {
		board(a).settings.eventListener.onClick(square(board(a), square));
	}

	private static void submit(PlayActivity a) {
		a.findViewById(R.id.submit_move).performClick();
	}

	private static void move(PlayActivity a, String from, String to) {
		tap(a, from);
		tap(a, to);
		submit(a);
	}

	private static SelectType lastMove(PlayActivity a, String square) {
		BoardPosition p = square(board(a), square);
		// Reads the mark by real board coordinates, so the result does not depend on rotation.
		return board(a).settings.getSelectedPermanentFromRealXY(p.getRealX(), p.getRealY());
	}

	private static void menu(PlayActivity a, int id) throws Exception {
		shadowOf(a).clickMenuItem(id);
		Testing.waitFor(() -> true);
	}

	/** The menu item, then OK in the dialog it asks with. */
	private static void confirm(PlayActivity a, int id) throws Exception {
		menu(a, id);
		// OK is the positive button of the dialog the menu action opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static Object content(PlayActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.vContentPane);
	}

	private static String text(PlayActivity a, int id) {
		View v = a.findViewById(id);
		// A missing view reads as empty text, so waits can poll before the view exists.
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	private static boolean dialogTitle(String title) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a null title into "null", so the check simply fails rather than
		// throwing.
		return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
	}

	private static boolean dialogMessage(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
	}

	/** Clicks the view showing the text, an action bar item's included. */
	private static boolean click(View v, String text) {
		// A match whose performClick returns false does not stop the search; later views with the
		// same text are still tried.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (click(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
