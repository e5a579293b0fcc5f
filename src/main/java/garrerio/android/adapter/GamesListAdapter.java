/*
 * Binds each game row of a cursor into a list item. Each row is read into a GameChessPOJO,
 * wrapped, and passed with the opponent's player record to GameChessDisplayLogic, whose fields set
 * the icon, texts, colors and visibilities. Unread chat state lives in a map keyed by game id that
 * the bus fills through chatStatusChange; each delivery merges into that map and redraws the rows.
 * getCurrentlyDisplayedEntityIds returns the ids of the current cursor as a set, the shape
 * Broadcast.requestChatStatus takes.
 */
package garrerio.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.activity.main.MainActivity;
import garrerio.android.db.table.GameChessTable;
import garrerio.android.db.table.PlayerTable;
import garrerio.android.logic.GameChessDisplayLogic;
import garrerio.android.logic.GameChessWrapper;
import garrerio.pojo.data.GameChessPOJO;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Rows of games as GameChessDisplayLogic describes them, each marked when its chat has unread
 * messages. The chat states arrive on the bus while the list fragment has the adapter registered.
 */
public class GamesListAdapter extends CursorAdapter {

	/**
	 * Accumulates across deliveries: entries are never removed here, so a game keeps its last
	 * known state, and a later value for the same id overwrites the earlier one.
	 */
	private final HashMap<Long, Boolean> chatStatuses = new HashMap<Long, Boolean>();

	public GamesListAdapter(MainActivity activity) {
		// Starts with no cursor, so the list stays empty until one is swapped in.
		super(activity, null, 0);
	}

	/**
	 * The ids of the games in the current cursor.
	 */
	public Set<Long> getCurrentlyDisplayedEntityIds() {
		// With no cursor getCount is 0 and the set comes back empty.
		Set<Long> ids = new HashSet<Long>();
		for (int i = 0; i < getCount(); i++) {
			ids.add(getItemId(i));
		}
		return ids;
	}

	/**
	 * Otto delivers every posted HashMap event to this method while the adapter is registered on
	 * the bus.
	 */
	@Subscribe
	public void chatStatusChange(HashMap<Long, Boolean> statuses) {
		chatStatuses.putAll(statuses);
		// Redraws the rows already on screen, which would otherwise keep their old chat marker.
		notifyDataSetChanged();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.games_listitem, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		GameChessPOJO pojo = GameChessTable.getPOJO(cursor);
		GameChessWrapper game = new GameChessWrapper(pojo);
		// A game without an opponent passes a null player to the display logic.
		GameChessDisplayLogic logic = GameChessDisplayLogic.get(game, game.getOpponent() != null ? PlayerTable.getPlayer(game.getOpponent()) : null, context);

		((ImageView) view.findViewById(R.id.vIcon)).setImageResource(logic.icon);
		TextView username = (TextView) view.findViewById(R.id.vUsername);
		username.setText(logic.usernameAndRating);
		username.setVisibility(logic.usernameVisibility);
		ImageView country = (ImageView) view.findViewById(R.id.vCountryFlag);
		country.setImageResource(logic.countryImg);
		country.setVisibility(logic.countryVisibility);
		TextView status = (TextView) view.findViewById(R.id.vStatus);
		status.setText(logic.statusText);
		status.setTextColor(logic.statusColor);
		status.setVisibility(logic.statusVisibility);
		TextView statusAddition = (TextView) view.findViewById(R.id.vStatusAddition);
		statusAddition.setText(logic.statusAdditionText);
		statusAddition.setTextColor(logic.statusAdditionColor);
		statusAddition.setVisibility(logic.statusAdditionVisibility);
		((TextView) view.findViewById(R.id.vSubtitle)).setText(logic.subtitleText);
		TextView gameType = (TextView) view.findViewById(R.id.vGameType);
		gameType.setText(logic.gameTypeText);
		gameType.setTextColor(logic.gameTypeColor);
		Boolean unread = chatStatuses.get(pojo.getId());
		// A missing entry (null) and false both hide the marker; for example, a game id not yet
		// reported gives GONE.
		view.findViewById(R.id.vChatNew).setVisibility(unread != null && unread ? View.VISIBLE : View.GONE);
		// A null backgroundColor gives transparent, which also clears a color left on a recycled
		// view.
		view.setBackgroundColor(logic.backgroundColor != null ? logic.backgroundColor : Color.TRANSPARENT);
	}
}
