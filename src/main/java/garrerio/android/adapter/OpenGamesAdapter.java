/*
 * Shows a list of open games from a list and a player set given at construction; players are
 * indexed by username so each row can find its creator. getView reuses convertView when given and
 * fills the flag, the creator with rating, the time limit text, the rated label with its color,
 * and the rating range only when a minimum rating is set.
 */
package garrerio.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.activity.main.MainActivity;
import garrerio.android.db.table.CountryTable;
import garrerio.android.util.ResourceUtil;
import garrerio.pojo.data.GameChessPOJO;
import garrerio.pojo.data.PlayerPOJO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A row per open game: its creator with rating and flag, the time limit, rated or not, and the
 * rating range the creator asked for.
 */
public class OpenGamesAdapter extends BaseAdapter {

	private final List<GameChessPOJO> games;
	/**
	 * Keyed by username; if the set holds two players with the same username, the one iterated
	 * last wins.
	 */
	private final Map<String, PlayerPOJO> players = new HashMap<String, PlayerPOJO>();
	private final MainActivity activity;

	public OpenGamesAdapter(List<GameChessPOJO> games, Set<PlayerPOJO> players, MainActivity activity) {
		// Held as given; count, items and ids all read it by position.
		this.games = games;
		for (PlayerPOJO p : players) {
			this.players.put(p.username, p);
		}
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the game ids, not positions.
		return games.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused view keeps its old contents, so every field below is set on each call,
		// including the cleared flag and the range visibility.
		View v = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.opengames_listitem, parent, false);
		GameChessPOJO game = games.get(position);
		// An open game has one seat taken: its creator's.
		String creator = game.getPlayerWhiteId() != null ? game.getPlayerWhiteId() : game.getPlayerBlackId();
		// Null when the creator is not among the players given.
		PlayerPOJO player = players.get(creator);
		ImageView flag = (ImageView) v.findViewById(R.id.vCountryFlag);
		TextView username = (TextView) v.findViewById(R.id.vUsername);
		if (player != null) {
			flag.setImageResource(CountryTable.getCountryResource(player.countryId));
			// The creator, a space, then the rating between the two bracket strings.
			username.setText(creator + ' ' + activity.getString(R.string.sym_bracket_open) + player.rating + activity.getString(R.string.sym_bracket_close));
		} else {
			// Resource 0 clears a flag left on a reused view.
			flag.setImageResource(0);
			username.setText(creator);
		}
		((TextView) v.findViewById(R.id.vSubtitle)).setText(game.getTimeLimit() == 0 ? activity.getString(R.string.day_any)
				: activity.getString(R.string.days_per_move, game.getTimeLimit()));
		TextView gameType = (TextView) v.findViewById(R.id.vGameType);
		// Game type 0 is rated and shown red; any other value is unrated and shown green.
		gameType.setText(game.getGameType() == 0 ? R.string.Rated : R.string.Unrated);
		gameType.setTextColor(activity.getResources().getColor(game.getGameType() == 0 ? R.color.red_1 : R.color.green_1));
		TextView range = (TextView) v.findViewById(R.id.vStatusAddition);
		// Both visibility and text depend on a minimum rating; the maximum is passed on as it is.
		range.setVisibility(game.getMinRating() != null ? View.VISIBLE : View.GONE);
		if (game.getMinRating() != null) {
			range.setText(ResourceUtil.getRangeText(game.getMinRating(), game.getMaxRating(), true));
		}
		return v;
	}
}
