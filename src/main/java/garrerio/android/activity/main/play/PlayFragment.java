/*
 * Base for game-screen fragments that shares a helper to set the chat menu icon's flashing from
 * the chat status row under a cursor.
 */
package garrerio.android.activity.main.play;

import android.database.Cursor;

import garrerio.android.activity.LoggedInFragment;
import garrerio.android.component.ChatActionProvider;
import garrerio.android.db.table.ChatStatusTable;
import garrerio.pojo.data.ChatStatusPOJO;

import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.annotations.EFragment;

@EFragment
abstract class PlayFragment extends LoggedInFragment {
	protected void flashChatIcon(Cursor chatCursor, MenuItem menuChatMessage) {
		// Any missing input makes the call a no-op.
		if (chatCursor == null || menuChatMessage == null || menuChatMessage.getActionProvider() == null)
			return;
		ChatStatusPOJO status = ChatStatusTable.getPOJO(chatCursor);
		// A missing status counts as not new, and flash(false) is still called, so the icon
		// follows the cursor either way.
		boolean isNew = status != null ? status.status : false;
		// Assumes the item's provider is a ChatActionProvider; any other type throws
		// ClassCastException.
		ChatActionProvider provider = (ChatActionProvider) menuChatMessage
				.getActionProvider();
		provider.flash(isNew);
	}

}
