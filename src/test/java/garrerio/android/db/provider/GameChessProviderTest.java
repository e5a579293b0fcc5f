/*
 * Loads five games with fixed ids as the logged-in user "me" and checks which ids each list URI of
 * GameChessProvider returns: current, action, past and their counts. It also covers single game
 * reads and the two delete URIs. Which list a game lands in depends on its result, on whose turn
 * it is and on whether "me" is invited, all judged against the login name that setUp stores.
 */
package garrerio.android.db.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import garrerio.android.AzureApplication;
import garrerio.android.db.table.GameChessTable;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.config.LoginMethod;
import garrerio.pojo.data.GameChessPOJO;

import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game lists, counts and single games that the screens load, as seen by "me".
 */
@RunWith(RobolectricTestRunner.class)
public class GameChessProviderTest {

	private ContentResolver cr;

	/**
	 * Every game gets version 1, time limit 3 and created = new Date(1000 * id), so game 1 reads
	 * back as Date(1000).
	 */
	static GameChessPOJO game(long id, String white, String black, Boolean blackToMove, String invited, String result) {
		GameChessPOJO g = new GameChessPOJO();
		g.id = id;
		g.version = 1;
		g.playerWhiteId = white;
		g.playerBlackId = black;
		g.nextMove = blackToMove;
		g.invited = invited;
		g.result = result;
		g.created = new Date(1000L * id);
		g.timeLimit = 3;
		return g;
	}

	@Before
	public void setUp() {
		cr = AzureApplication.get().getContentResolver();
		// "me" is the login name that the action lists and counts compare the players against.
		PreferencesLogin.setValues("me", null, null, "apx", LoginMethod.STANDARD);
		cr.bulkInsert(GameChessProvider.URI_GAMECHESS, GameChessTable.createContentValues(Arrays.asList(
				game(1, "me", "bob", false, null, null), // my move
				game(2, "bob", "me", false, null, null), // his move
				game(3, "bob", null, null, "me", null), // invited
				game(4, "me", null, false, null, null), // my seek, no opponent yet
				game(5, "me", "bob", true, null, "1-0")))); // finished
	}

	/**
	 * Ids are stored by cursor position and then sorted, so the provider's order does not matter;
	 * the cursor is closed here.
	 */
	private static long[] ids(Cursor c) {
		long[] ids = new long[c.getCount()];
		while (c.moveToNext()) {
			ids[c.getPosition()] = c.getLong(c.getColumnIndex("_id"));
		}
		c.close();
		Arrays.sort(ids);
		return ids;
	}

	/**
	 * A count URI returns one row with the number in column 0.
	 */
	private int count(Uri uri) {
		Cursor c = cr.query(uri, null, null, null, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void listsAndCountsFollowResultAndTurn() {
		// Current holds the four games without a result. Action holds game 1 (me white, nextMove
		// false) and game 3 (me invited), but not game 2 (bob to move) or game 4 (no opponent).
		// Past holds only game 5 with its 1-0 result, and getMovesCount agrees with the two action
		// games.
		assertEquals("[1, 2, 3, 4]", Arrays.toString(ids(cr.query(GameChessProvider.URI_GAMECHESS_CURRENT, null, null, null, null))));
		assertEquals("[1, 3]", Arrays.toString(ids(cr.query(GameChessProvider.URI_GAMECHESS_ACTION, null, null, null, null))));
		assertEquals("[5]", Arrays.toString(ids(cr.query(GameChessProvider.URI_GAMECHESS_PAST, null, null, null, null))));
		assertEquals(4, count(GameChessProvider.URI_GAMECHESS_CURRENT_COUNT));
		assertEquals(2, GameChessTable.getMovesCount());
	}

	@Test
	public void actionQueriesGiveNoGamesOnceLoggedOut() {
		// With no user logged in, the action list and its count are empty rather than matching
		// games by a null name.
		PreferencesLogin.clear(AzureApplication.get());
		assertEquals(0, ids(cr.query(GameChessProvider.URI_GAMECHESS_ACTION, null, null, null, null)).length);
		assertEquals(0, count(GameChessProvider.URI_GAMECHESS_ACTION_COUNT));
	}

	@Test
	public void itemReadsBackTheGameWithNullDatesAsNull() {
		// A single game is read by appending its id to the base URI.
		Cursor c = cr.query(Uri.withAppendedPath(GameChessProvider.URI_GAMECHESS, "1"), null, null, null, null);
		c.moveToFirst();
		GameChessPOJO g = GameChessTable.getPOJO(c);
		c.close();
		assertEquals("bob", g.playerBlackId);
		assertEquals(Boolean.FALSE, g.nextMove);
		assertEquals(new Date(1000L), g.created);
		assertNull(g.lastMove);
		assertNull(g.completed);
		// The version stored by game() is 1, so the same-version check holds.
		assertTrue(GameChessTable.sameGameVersion(1L, 1));
		assertFalse(GameChessTable.checkGameExists(9L));
		// a push without an entity id asks for ".../gamechess/null"
		assertFalse(GameChessTable.checkGameExists(null));
	}

	@Test
	public void itemReadsBackEachSidesLastMove() {
		// Game 6 is added here so that the white and black last move dates, 2000 and 3000, are
		// seen to come back separately.
		GameChessPOJO g = game(6, "me", "bob", false, null, null);
		g.lastMoveWhite = new Date(2000L);
		g.lastMoveBlack = new Date(3000L);
		cr.bulkInsert(GameChessProvider.URI_GAMECHESS, GameChessTable.createContentValues(Arrays.asList(g)));
		Cursor c = cr.query(Uri.withAppendedPath(GameChessProvider.URI_GAMECHESS, "6"), null, null, null, null);
		c.moveToFirst();
		g = GameChessTable.getPOJO(c);
		c.close();
		assertEquals(new Date(2000L), g.lastMoveWhite);
		assertEquals(new Date(3000L), g.lastMoveBlack);
	}

	@Test
	public void deleteUrisClearCurrentOrPastAndTellEveryList() {
		final boolean[] told = new boolean[1];
		Cursor action = cr.query(GameChessProvider.URI_GAMECHESS_ACTION, null, null, null, null);
		// The observer is on the action list, yet deleting through the current delete URI must
		// still notify it.
		action.registerContentObserver(new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				told[0] = true;
			}
		});
		// The current delete removes games 1 to 4 and keeps finished game 5, which the past delete
		// then removes.
		cr.delete(GameChessProvider.URI_GAMECHESS_CURRENT_DELETE, null, null);
		assertTrue(told[0]);
		assertEquals(0, count(GameChessProvider.URI_GAMECHESS_CURRENT_COUNT));
		assertEquals("[5]", Arrays.toString(ids(cr.query(GameChessProvider.URI_GAMECHESS_PAST, null, null, null, null))));
		cr.delete(GameChessProvider.URI_GAMECHESS_PAST_DELETE, null, null);
		assertFalse(GameChessTable.checkGameExists(5L));
		action.close();
	}
}
