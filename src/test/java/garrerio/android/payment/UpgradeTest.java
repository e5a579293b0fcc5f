/*
 * Checks the upgrade path from a free player's profile on two marketplaces. upgrade opens
 * ProfileActivity_ for ann, waits for the upgrade view, taps it and builds the activity that was
 * started for a result. It taps the upgrade button once with no purchase, then again after setting
 * a test purchase and a paid Fortumo user. It then waits for the sync body to carry the
 * marketplace's payment extra, confirms the logout dialog and hands the result back to the
 * profile. tearDown clears both test payment hooks and the marketplace fields.
 */
package garrerio.android.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import garrerio.android.R;
import garrerio.android.Testing;
import garrerio.android.activity.profile.ProfileActivity_;
import garrerio.android.payment.fortumo.FortumoUpgradeActivity_;
import garrerio.android.payment.google.GoogleUpgradeActivity_;
import garrerio.android.payment.google.IabHelper;
import garrerio.android.payment.google.Purchase;
import garrerio.android.prefs.PreferencesMarketplace;
import garrerio.android.prefs.PreferencesToServer;
import garrerio.config.Marketplace;
import garrerio.server.ChessServer;

import com.fortumo.android.Fortumo;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Upgrade from the own profile of a free player: the marketplace's upgrade screen opens; unpaid,
 * a tap upgrades nothing; paid (the test's own purchase), the sync carries the payment, the logout
 * dialog ends the screen with REQUESTCODE_UPGRADE and the profile logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	private ChessServer server;

	@Before
	public void setUp() throws Exception {
		server = Testing.server();
		Testing.login(server.addPlayer("ann", "pw", "ann@example.org"));
		// Empties the values bound for the server, so the check after the unpaid tap can show that
		// no extra was stored.
		PreferencesToServer.clear();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		IabHelper.setTestPurchase(null);
		Fortumo.setTestPaidUser(null);
		marketplace(null);
	}

	/** The build's marketplace and what follows from it; null reads them from the resources again. */
	private static void marketplace(Marketplace m) throws Exception {
		// Only the marketplace field gets m; the other two fields are always set to null.
		for (String name : new String[] { "loginMethod", "pushType", "marketplace" }) {
			Field f = PreferencesMarketplace.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, name.equals("marketplace") ? m : null);
		}
	}

	@Test
	public void googlePlayUpgrade() throws Exception {
		// The Google purchase of order-1 by ann is expected in the sync body as giab_upg with the
		// value "ann order-1".
		upgrade(GoogleUpgradeActivity_.class, "giab_upg", "ann order-1");
	}

	@Test
	public void fortumoUpgradeOnOtherMarketplaces() throws Exception {
		// Amazon goes through Fortumo; its extra carries the paid user id fortumo-7 that upgrade
		// sets.
		marketplace(Marketplace.AMAZON);
		upgrade(FortumoUpgradeActivity_.class, "fortumo_user_id", "fortumo-7");
	}

	private void upgrade(Class<? extends Activity> screen, String extra, String value) throws Exception {
		final Activity profile = Robolectric.buildActivity(ProfileActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), ProfileActivity_.class).putExtra("username", "ann")).setup().get();
		// The upgrade view becomes visible only after loading, so the test waits for it before
		// tapping.
		Testing.waitFor(() -> profile.findViewById(R.id.vAccountUpgrade).getVisibility() == View.VISIBLE);
		profile.findViewById(R.id.vAccountUpgrade).performClick();
		// The profile starts the upgrade screen for a result; the same intent is passed back at
		// the end.
		ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		final Activity upgrade = Robolectric.buildActivity(screen, started.intent).setup().get();

		upgrade.findViewById(R.id.vUpgradeButtonBig).performClick();
		// The condition holds at once. The checks after it require that the unpaid tap stored no
		// extra and opened no dialog.
		Testing.waitFor(() -> true);
		assertNull(PreferencesToServer.getOLDExtra());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Both hooks are set in every test, so the same steps serve either marketplace.
		IabHelper.setTestPurchase(new Purchase("standard_upgrade", "order-1"));
		Fortumo.setTestPaidUser("fortumo-7");
		upgrade.findViewById(R.id.vUpgradeButtonBig).performClick();
		// Waits until the sync body contains the extra as a JSON pair, for example "giab_upg":"ann
		// order-1".
		Testing.waitFor(() -> String.valueOf(server.received.get("/service/secured/chess/sync")).contains("\"" + extra + "\":\"" + value + "\""));
		AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(upgrade.getString(R.string.upgrade_logout_desc), shadowOf(logout).getMessage());
		// Confirming the logout finishes the upgrade screen.
		logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Testing.waitFor(() -> upgrade.isFinishing());

		// Passes the upgrade screen's result code back to the profile, whose logout then shows up
		// as a request at the server.
		shadowOf(profile).receiveResult(started.intent, shadowOf(upgrade).getResultCode(), null);
		Testing.waitFor(() -> server.received.containsKey("/service/secured/admin/logout"));
	}
}
