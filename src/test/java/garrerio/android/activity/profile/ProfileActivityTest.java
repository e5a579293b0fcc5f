/*
 * Checks the profile screens against the ChessServer from Testing. setUp creates ann and bob,
 * gives bob a higher rating, a paid account type and wins, starts a game between them, logs ann in
 * and waits until game 1 is in the local table. Each test opens ProfileActivity_ from an intent
 * that the main screen or the play screen started, waits in shown() for the progress view to go,
 * and then reads the fields. The edit test goes through ProfileEditActivity and back to the own
 * profile.
 */
package garrerio.android.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.Testing;
import garrerio.android.activity.main.ChessMainActivity;
import garrerio.android.activity.main.play.PlayActivity;
import garrerio.android.activity.newgame.NewGameActivity;
import garrerio.android.component.MultiSpinner;
import garrerio.android.db.table.GameChessTable;
import garrerio.android.logic.ActivityProcesses;
import garrerio.server.ChessServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Profiles: the own one from the main menu, another player's from a game, and the own one edited.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

	private ChessServer server;
	private ChessServer.Account ann, bob;
	private ChessMainActivity main;

	@Before
	public void setUp() throws Exception {
		server = Testing.server();
		ann = server.addPlayer("ann", "pw", "ann@example.org");
		bob = server.addPlayer("bob", "pw", "bob@example.org");
		// bob's 1500 rating ranks him first and ann second, and userType 1 shows as Premium, as
		// the tests assert.
		bob.player.rating = 1500;
		bob.player.userType = 1;
		bob.player.win = 7;
		bob.player.about = "I like the Sicilian";
		server.startGame("ann", "bob");
		Testing.login(ann);
		main = Robolectric.buildActivity(ChessMainActivity.class).setup().get();
		// The play screen is opened from this game, so the game must be in the local table first.
		Testing.waitFor(() -> GameChessTable.checkGameExists(1L));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The profile screen the intent starts, once its player/get answer is shown. */
	private static ProfileActivity open(Intent intent) throws Exception {
		return shown(Robolectric.buildActivity(ProfileActivity_.class, intent).setup().get());
	}

	private static ProfileActivity shown(ProfileActivity profile) throws Exception {
		// Fields are read only after the progress view is GONE, so the assertions see loaded
		// values rather than blanks.
		Testing.waitFor(() -> profile.findViewById(R.id.vContentProgress).getVisibility() == View.GONE);
		return profile;
	}

	private static String text(ProfileActivity profile, int id) {
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	@Test
	public void ownProfileFromTheMenu() throws Exception {
		shadowOf(main).clickMenuItem(R.id.menuProfile);
		ProfileActivity profile = open(shadowOf(main).getNextStartedActivity());

		// ann keeps the defaults: a Free account with the upgrade button visible, rank 2 behind
		// bob, and 0 wins.
		assertEquals("Free", text(profile, R.id.vAccountType));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.vAccountUpgrade).getVisibility());
		assertEquals("2", text(profile, R.id.vLeaderboardRanking));
		assertEquals("0", text(profile, R.id.vWin));
	}

	@Test
	public void opponentsProfileFromAGameAndInvite() throws Exception {
		ActivityProcesses.showGame(1L, false, main, null);
		PlayActivity play = Robolectric.buildActivity(PlayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// A non-empty opponent name shows the game data has loaded; tapping the opponent info
		// before that point is not relied on.
		Testing.waitFor(() -> ((TextView) play.findViewById(R.id.vOpponentName)).getText().length() > 0);
		play.findViewById(R.id.vOpponentInfo).performClick();
		ProfileActivity profile = open(shadowOf(play).getNextStartedActivity());

		assertEquals("I like the Sicilian", text(profile, R.id.vAbout));
		assertEquals("Premium", text(profile, R.id.vAccountType));
		// On another player's profile the upgrade button is INVISIBLE, not GONE, and the last move
		// row is shown.
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.vAccountUpgrade).getVisibility());
		assertEquals("1", text(profile, R.id.vLeaderboardRanking));
		assertEquals("7", text(profile, R.id.vWin));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.vLastMoveLayout).getVisibility());

		// Inviting from a profile starts the new game screen with the viewed player's name in the
		// opponent extra.
		shadowOf(profile).clickMenuItem(R.id.menuInvite);
		Intent invite = shadowOf(profile).getNextStartedActivity();
		assertEquals(NewGameActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals("bob", invite.getStringExtra("opponent"));
	}

	@Test
	public void ownProfileSavesItsViewsForRecreation() throws Exception {
		shadowOf(main).clickMenuItem(R.id.menuProfile);
		ActivityController<ProfileActivity_> own = Robolectric.buildActivity(ProfileActivity_.class, shadowOf(main).getNextStartedActivity()).setup();
		shown(own.get());
		Bundle saved = new Bundle();
		// saveInstanceState fills the bundle as a configuration change would, and the view
		// hierarchy key is there only if the window saved its views.
		own.saveInstanceState(saved);
		assertTrue(saved.containsKey("android:viewHierarchyState"));
	}

	@Test
	public void editedProfileIsSavedAndShown() throws Exception {
		shadowOf(main).clickMenuItem(R.id.menuProfile);
		ActivityController<ProfileActivity_> own = Robolectric.buildActivity(ProfileActivity_.class, shadowOf(main).getNextStartedActivity()).setup();
		shown(own.get());
		shadowOf(own.get()).clickMenuItem(R.id.edit);
		ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, shadowOf(own.get()).getNextStartedActivity()).setup().get();
		MultiSpinner languages = (MultiSpinner) edit.findViewById(R.id.vLanguages);
		Spinner country = (Spinner) edit.findViewById(R.id.vCountry);
		// The country and language lists fill in after setup, so positions 3 and 1 are valid only
		// once they have loaded.
		Testing.waitFor(() -> country.getCount() > 1 && languages.getCount() > 0);

		((EditText) edit.findViewById(R.id.vAbout)).setText("Endgames, mostly");
		((EditText) edit.findViewById(R.id.vFirstName)).setText("Ann");
		((Spinner) edit.findViewById(R.id.vGender)).setSelection(2);
		country.setSelection(3);
		// Opening the MultiSpinner shows a multi-choice dialog. Picking item 1 and confirming
		// selects exactly one language, which is why the server later holds one.
		languages.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Save sends the profile; the screen finishing shows the server answered.
		edit.findViewById(R.id.save_menu_item).performClick();
		Testing.waitFor(() -> edit.isFinishing());

		assertEquals(edit.getString(R.string.toast_profile_updated), ShadowToast.getTextOfLatestToast());
		assertEquals("Endgames, mostly", ann.player.about);
		// Gender position 2 reaches the server as Boolean.TRUE.
		assertEquals(Boolean.TRUE, ann.player.gender);
		// The server stores the spinner's item id at position 3, not the position itself.
		assertEquals(Integer.valueOf((int) country.getItemIdAtPosition(3)), ann.player.countryId);
		assertEquals(1, ann.player.languages.size());
		assertEquals(languages.getSelectedIds(), ann.player.languages);
		// Back on the own profile, which shows the change
		own.pause().stop().restart().start().resume();
		// After the restart the profile is waited on again, so the edited about text and name are
		// read from what is shown.
		shown(own.get());
		assertEquals("Endgames, mostly", text(own.get(), R.id.vAbout));
		assertEquals("Ann", text(own.get(), R.id.vName));
	}
}
