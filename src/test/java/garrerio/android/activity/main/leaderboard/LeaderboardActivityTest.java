/*
 * Tests LeaderboardActivity_ against a ChessServer holding 30 players with graded ratings plus the
 * logged-in player. Each test starts once the first page of 20 rows has loaded. Rows are built
 * straight from the list adapter so any row can be read. The tests cover the page placed around
 * the player, search by name, jumping to the top, paging at the bottom and the profile opened from
 * a row or shown beside the list on a large tablet.
 */
package garrerio.android.activity.main.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.Testing;
import garrerio.android.activity.profile.ProfileActivity_;
import garrerio.server.ChessServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The leaderboard: players by rating with their positions, around the player at first, found by
 * name, paged on at the bottom, and a row opens that player's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardActivityTest {

	private ChessServer server;
	private LeaderboardActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = Testing.server();
		for (int i = 0; i < 30; i++) {
			// p0 to p29 get 1000 to 1290 in steps of 10, so rating order is the reverse of the
			// index.
			server.addPlayer("p" + i, "pw", null).player.rating = 1000 + 10 * i;
		}
		// Lifting p3 to 2000 puts it first; after it come p29 at position 2 down to p0 at position
		// 31.
		server.accounts.get("p3").player.rating = 2000;
		Testing.login(server.addPlayer("ann", "pw", "ann@example.org"));
		// With 1105 the player ranks below p11 (1110) and above p10 (1100): 20 players are above,
		// so position 21 of 31.
		server.accounts.get("ann").player.rating = 1105;
		activity = Robolectric.buildActivity(LeaderboardActivity_.class).setup().get();
		list = activity.getLeaderboardFragment().getListView();
		// 20 rows here are positions 11 to 30, starting with p20 at 1200.
		Testing.waitFor(() -> list.getCount() == 20);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String row(int i, int view) {
		// getView with a null convertView builds a fresh row, so rows outside the visible area can
		// be read too.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(view)).getText().toString();
	}

	@Test
	public void opensAroundMeByRatingAndRowOpensProfile() throws Exception {
		// ann is 21st of 31: the page starts ten places above her
		assertEquals("11", row(0, R.id.vPosition));
		assertEquals("p20", row(0, R.id.vUsername));
		assertEquals("1200", row(0, R.id.vRating));
		assertEquals("ann", row(10, R.id.vUsername));
		assertEquals("21", row(10, R.id.vPosition));

		shadowOf(list).performItemClick(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProfileActivity_.class.getName(), intent.getComponent().getClassName());
		ProfileActivity_ profile = Robolectric.buildActivity(ProfileActivity_.class, intent).setup().get();
		Testing.waitFor(() -> profile.findViewById(R.id.vContentProgress).getVisibility() == View.GONE);
		assertEquals("11", ((TextView) profile.findViewById(R.id.vLeaderboardRanking)).getText().toString());
		assertEquals("p20", profile.getSupportActionBar().getTitle());
	}

	@Test
	public void searchFindsByNameAndTopStartsAtFirst() throws Exception {
		// The query has spaces and capitals yet must match p0, and the page starts ten places
		// above it: 11 rows for positions 21 to 31.
		activity.onQueryTextSubmit(" P0 ");
		Testing.waitFor(() -> list.getCount() == 11);
		assertEquals("p0", row(10, R.id.vUsername));
		assertEquals("31", row(10, R.id.vPosition));

		shadowOf(activity).clickMenuItem(R.id.menuViewTop);
		Testing.waitFor(() -> list.getCount() == 20);
		assertEquals("p3", row(0, R.id.vUsername));
		assertEquals("1", row(0, R.id.vPosition));
	}

	@Test
	public void bottomOfTheListBringsTheNextPage() throws Exception {
		View spinner = activity.findViewById(R.id.vLoadMoreRowBottom);
		// Row 19 is the last of the first page; reaching it loads position 31, p0, as row 20.
		list.setSelection(19);
		Testing.waitFor(() -> list.getCount() == 21);
		assertEquals("p0", row(20, R.id.vUsername));
		// The page after the last player is empty: the spinner stops all the same
		list.setSelection(20);
		// The next request asks from position 32, past the 31st and last player.
		Testing.waitFor(() -> server.received.get("/service/secured/player/leaderboard").contains("\"position\":32"));
		Testing.waitFor(() -> spinner.getVisibility() == View.GONE);
		assertEquals(21, list.getCount());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void largeTabletShowsTheFoundPlayerBeside() throws Exception {
		activity.onQueryTextSubmit(" P0 ");
		// The player found by the search opens in the content pane with ranking 31.
		Testing.waitFor(() -> activity.findViewById(R.id.vContentPane).getVisibility() == View.VISIBLE
				&& "p0".equals(activity.getProfileFragment().getUsername()));
		assertEquals("31", ((TextView) activity.findViewById(R.id.vLeaderboardRanking)).getText().toString());
	}
}
