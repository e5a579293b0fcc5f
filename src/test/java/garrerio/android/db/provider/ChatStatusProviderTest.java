/*
 * Sets unread chat flags by game id through ChatStatusTable and reads them back as a count, a
 * single flag, a one-row cursor and a map. It checks that turning a flag off notifies observers
 * and that a delete with an id list removes only the rows that exist.
 */
package garrerio.android.db.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import garrerio.android.AzureApplication;
import garrerio.android.db.QueryHelper;
import garrerio.android.db.table.ChatStatusTable;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Unread chat flags, one row per game while on.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStatusProviderTest {

	@Test
	public void flagsSetTwiceCountOnceAndClearByIdOrIdList() {
		ChatStatusTable.setChatStatus(1, true);
		// Setting game 1 a second time leaves the count at 3 for ids 1, 2 and 3, one row per game.
		ChatStatusTable.setChatStatus(1, true);
		ChatStatusTable.setChatStatus(2, true);
		ChatStatusTable.setChatStatus(3, true);
		assertEquals(3, ChatStatusTable.getStatusCount());
		assertTrue(ChatStatusTable.getChatStatus(1));

		final boolean[] told = new boolean[1];
		Cursor item = AzureApplication.get().getContentResolver().query(Uri.withAppendedPath(ChatStatusProvider.URI_CHATSTATUS, "2"), null, null, null, null);
		assertEquals(Long.valueOf(2), ChatStatusTable.getPOJO(item).id);
		// The observer sits on game 2's row, yet turning off game 1 fires it, so the change notice
		// reaches more than the single row.
		item.registerContentObserver(new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				told[0] = true;
			}
		});
		ChatStatusTable.setChatStatus(1, false);
		assertTrue(told[0]);
		assertFalse(ChatStatusTable.getChatStatus(1));
		item.close();

		// The id list holds 2 and 9; 9 has no row, so only game 2's flag goes.
		AzureApplication.get().getContentResolver().delete(ChatStatusProvider.URI_CHATSTATUS,
				QueryHelper.createWhereClause(false, "_id", Arrays.asList(2L, 9L)), null);
		// The map has an entry for each id asked for, false where there is no row: 2 was deleted
		// and 3 is still on.
		assertEquals("{2=false, 3=true}", ChatStatusTable.getChatStatus(new HashSet<Long>(Arrays.asList(2L, 3L))).toString());
	}
}
