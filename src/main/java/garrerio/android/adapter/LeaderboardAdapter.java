/*
 * Binds leaderboard cursor rows, read as PlayerPOJO, into items with position, flag, username and
 * board rating. As each row is bound, highestPosition rises to the largest boardPos seen, so it
 * tracks the lowest place drawn so far rather than the cursor's size. The row whose username
 * matches the leaderboard fragment's searchedUsername, ignoring case, gets the highlight color;
 * every other row gets transparent.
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
import garrerio.android.activity.main.leaderboard.LeaderboardActivity;
import garrerio.android.db.table.CountryTable;
import garrerio.android.db.table.PlayerTable;
import garrerio.android.util.ResourceUtil;
import garrerio.pojo.data.PlayerPOJO;

/**
 * Leaderboard rows: position, flag, username and rating; the last searched user stands out.
 */
public class LeaderboardAdapter extends CursorAdapter {

	/**
	 * The highest board position bound so far; the fragment resets it with each new cursor and
	 * pages on from it.
	 */
	public Integer highestPosition;

	/**
	 * Read on every bind to reach the fragment's searched username.
	 */
	private final LeaderboardActivity activity;

	public LeaderboardAdapter(LeaderboardActivity activity) {
		super(activity, null, 0);
		this.activity = activity;
	}

	public String getUsernameByPosition(int position) {
		// CursorAdapter.getItem moves the cursor to the position and returns it, so PlayerTable
		// reads that row.
		return PlayerTable.getUsername((Cursor) getItem(position));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.leaderboard_listitem, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		PlayerPOJO p = PlayerTable.getPOJO(cursor);
		// Only grows: binding positions 5, then 3, then 8 leaves 8, and scrolling back up never
		// lowers it.
		if (highestPosition == null || p.boardPos > highestPosition) {
			highestPosition = p.boardPos;
		}
		((TextView) view.findViewById(R.id.vPosition)).setText(String.valueOf(p.boardPos));
		((ImageView) view.findViewById(R.id.vCountryFlag)).setImageResource(CountryTable.getCountryResource(p.countryId));
		((TextView) view.findViewById(R.id.vUsername)).setText(p.username);
		((TextView) view.findViewById(R.id.vRating)).setText(String.valueOf(p.boardRating));
		String searched = activity.getLeaderboardFragment().searchedUsername;
		// A null searched name makes equalsIgnoreCase false, so no row is highlighted; transparent
		// also clears the highlight from a recycled view.
		view.setBackgroundColor(p.username.equalsIgnoreCase(searched) ? ResourceUtil.getColor(R.color.current_game_background) : Color.TRANSPARENT);
	}
}
