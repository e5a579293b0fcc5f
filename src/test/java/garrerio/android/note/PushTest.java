/*
 * Drives push delivery end to end under Robolectric, using a ChessServer with alice, bob and a
 * game between them. launch sets the marketplace push type by reflection, logs a player in, and
 * opens StartActivity and then ChessMainActivity from the intent it started. GCM tests then run
 * GCMIntentService by hand from the started-services list. APM tests start APMReceiver through
 * connect and publish JSON to a player topic with a separate MQTT client. Assertions read the
 * server's received bodies, the notification manager, the latest toast and the Notification log
 * tag; tearDown undoes activity, push type, MQTT and server state in that order.
 */
package garrerio.android.note;

import static garrerio.android.Testing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import garrerio.android.Testing;
import garrerio.android.ViewingAppTracker;
import garrerio.android.activity.StartActivity;
import garrerio.android.activity.main.ChessMainActivity;
import garrerio.android.db.table.ChatStatusTable;
import garrerio.android.db.table.GameChessTable;
import garrerio.android.net.Mapper;
import garrerio.android.prefs.PreferencesMarketplace;
import garrerio.config.PushType;
import garrerio.notification.pojo.APMRequest;
import garrerio.pojo.data.GameChessPOJO;
import garrerio.server.ChessServer;

import com.google.android.gcm.GCMRegistrar;

/**
 * Push for a logged-in player, from the launcher on: GCM through the GCM stand-in, APM through
 * this machine's MQTT broker (127.0.0.1:1883, started by .ci/run); each push ends in the game
 * synced from the server stand-in and a status-bar notification, or a toast while the app is in
 * view.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Robolectric's application, used for broadcasts, started and stopped services, and the
	 * notification manager.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ChessServer server;
	/**
	 * Both players are created in setUp; launch and the logout test log in one or the other.
	 */
	private ChessServer.Account alice, bob;
	/**
	 * A game bob starts against alice. bobMoves changes this object directly, and tests then wait
	 * for version 2 to appear locally.
	 */
	private GameChessPOJO game;
	/**
	 * Set by launch and left in whatever lifecycle state the test ends in.
	 */
	private ActivityController<ChessMainActivity> main;
	/**
	 * Non-null only once connect has run; tearDown uses it to decide whether MQTT needs taking
	 * down.
	 */
	private ServiceController<APMReceiver> apm;
	/**
	 * Created on the first connect and reused across reconnects within one test.
	 */
	private MqttClient publisher;

	@Before
	public void setUp() throws Exception {
		server = Testing.server();
		alice = server.addPlayer("alice", "secret", "alice@example.com");
		bob = server.addPlayer("bob", "secret", "bob@example.com");
		game = server.startGame("bob", "alice");
		// the device's id names its session at the broker
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString()
				.substring(0, 16));
	}

	@After
	public void tearDown() throws Exception {
		// Tests that end with the app resumed must be paused first so that stop follows a valid
		// lifecycle; tests that already paused skip this.
		if (ViewingAppTracker.isViewingApp()) {
			main.pause();
		}
		main.stop().destroy();
		// Clears the static push type set through launch, so the next test does not inherit it.
		setPushType(null);
		if (apm != null) {
			// Waits for the service to report its disconnect before the publisher leaves the
			// broker.
			disconnect();
			publisher.disconnect();
		}
		server.stop();
	}

	@Test
	public void gcmRegistrationSendsThePushIdToTheServer() throws Exception {
		launch(alice, PushType.GCM);
		run(GCMIntentService.class);

		// The push id is sent asynchronously, so the test waits for the secured update path before
		// reading its body.
		waitFor(() -> server.received.containsKey("/service/secured/admin/updatePushId"));
		String id = GCMRegistrar.getRegistrationId(app);
		assertTrue(id.length() > 0);
		// The body is exactly the registrar's id wrapped as pushId.
		assertEquals("{\"pushId\":\"" + id + "\"}", server.received.get("/service/secured/admin/updatePushId"));
	}

	@Test
	public void gcmMessageIsSyncedAndNotifiedUntilTheAppIsOpened() throws Exception {
		launch(alice, PushType.GCM);
		// Drops the services started during launch, so the next started service is the one the
		// broadcast triggers.
		shadowOf(app).clearStartedServices();
		// Takes the app out of view, so this push should end in a notification rather than a
		// toast.
		main.pause();
		bobMoves();

		// the broadcast GCM delivers for a message from the game server
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("type", "1").putExtra("entityId", String.valueOf(game.id))
				.putExtra("payload", "{\"version\":2,\"message\":\"hi\",\"opponent\":\"bob\"}"));
		// The receiver only starts the service; the test waits for that start and then runs the
		// service itself.
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		run(GCMIntentService.class);

		// Notification 1 is looked up for this type 1 message. The wait also requires the sync to
		// have stored version 2.
		waitFor(() -> notification(1) != null && GameChessTable.sameGameVersion(game.id, 2));
		assertEquals("New chat message", notification(1).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Message from bob", notification(1).extras.getString(Notification.EXTRA_TEXT));
		// After a chat message the game's chat status flag is set.
		assertTrue(ChatStatusTable.getChatStatus(game.id));
		// Tapping the notification opens StartActivity, the same entry point as the launcher.
		Intent tap = shadowOf(notification(1).contentIntent).getSavedIntent();
		assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());

		// Once the app is back in view, no notification remains active.
		main.resume();
		assertEquals(0, notifications().getActiveNotifications().length);
	}

	@Test
	public void mqttMessageOnThePlayersTopicIsSyncedAndToastedInView() throws Exception {
		launch(alice, PushType.APM);
		// connect waits until the service logs CONNECTED, so the publish below happens only after
		// that.
		connect();
		bobMoves();

		// A type 0 message on alice's topic. The app stays resumed, so the result is a toast and
		// no notification.
		publish("/CPO2/alice", "0", "{\"version\":2,\"opponent\":\"bob\",\"moveFrom\":\"e2\",\"moveTo\":\"e4\"}");

		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && GameChessTable.sameGameVersion(game.id, 2));
		assertEquals("bob made a move", ShadowToast.getTextOfLatestToast());
		assertEquals(0, notifications().getActiveNotifications().length);
	}

	@Test
	public void mqttMessageWithoutAnEntityIdIsNotified() throws Exception {
		launch(alice, PushType.APM);
		connect();
		main.pause();
		// Built as an APMRequest and serialised with the app's Mapper instead of through publish,
		// so it has no entityId.
		APMRequest declined = new APMRequest();
		declined.type = "4";
		declined.payload = "{\"type\":3,\"version\":1,\"opponent\":\"bob\"}";
		// QoS 1 and not retained, so the broker does not keep the message for later subscribers.
		publisher.publish("/CPO2/alice", Mapper.string(declined).getBytes(StandardCharsets.UTF_8), 1, false);

		// Even without an entity id, the type 4 message produces notification 4.
		waitFor(() -> notification(4) != null);
		assertEquals("bob declined your invitation", notification(4).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void registrationSendsTheIdItIsGiven() throws Exception {
		launch(alice, PushType.APM);
		// Calls the registration callback directly with a fixed id instead of going through the
		// MQTT service.
		PushManager.onRegistered("apm-id");

		waitFor(() -> server.received.containsKey("/service/secured/admin/updatePushId"));
		assertEquals("{\"pushId\":\"apm-id\"}", server.received.get("/service/secured/admin/updatePushId"));
	}

	@Test
	public void logoutStopsTheMqttServiceAndTheOldTopicIsIgnored() throws Exception {
		launch(bob, PushType.APM);
		connect();

		// Unregistering must stop APMReceiver, which shows up as the next stopped service.
		PushManager.unregister();
		assertEquals(APMReceiver.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// The test then destroys the service itself, as Android does once a service is stopped.
		disconnect();

		// alice on the same device: its broker session still holds bob's subscription
		Testing.login(alice);
		// Registers again as alice, then connects a new APMReceiver.
		PushManager.register();
		connect();
		main.pause();
		publish("/CPO2/bob", "3", "{\"version\":1,\"opponent\":\"carol\"}");
		publish("/CPO2/alice", "4", "{\"type\":3,\"version\":1,\"opponent\":\"bob\"}");

		waitFor(() -> notification(4) != null);
		assertEquals("bob declined your invitation", notification(4).extras.getString(Notification.EXTRA_TITLE));
		// The log shows that bob's message reached the device, yet it produced no notification 3.
		assertTrue(logged("Message Received: /CPO2/bob"));
		assertNull(notification(3));
	}

	/** Opens the app from the launcher for a logged-in player, on a marketplace with this push. */
	private void launch(ChessServer.Account player, PushType push) throws Exception {
		// Set before any activity is built, so the app starts with this push type.
		setPushType(push);
		Testing.login(player);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// ChessMainActivity is built from the intent StartActivity started, as a launch from the
		// launcher would build it.
		main = Robolectric.buildActivity(ChessMainActivity.class, shadowOf(start).getNextStartedActivity()).setup();
		// Waits for the first sync to store the game, so every test starts with the game present
		// locally.
		waitFor(() -> GameChessTable.checkGameExists(game.id));
	}

	private static void setPushType(PushType push) throws Exception {
		// Writes the private static field on PreferencesMarketplace by reflection; null clears it.
		Field f = PreferencesMarketplace.class.getDeclaredField("pushType");
		f.setAccessible(true);
		f.set(null, push);
	}

	private void bobMoves() {
		// Raises the version the server reports and sets nextMove, so a later sync stores version
		// 2.
		game.version = 2;
		game.nextMove = true;
	}

	/** Runs the service that the app last asked for, as Android would. */
	private <T extends Service> ServiceController<T> run(Class<T> service) {
		// Uses up the next intent in the started-services list, then creates the service and
		// delivers it with flags 0 and start id 1.
		return Robolectric.buildService(service, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	private void connect() throws Exception {
		// Clearing the log makes sure the CONNECTED line waited on comes from this connection, not
		// an earlier one.
		ShadowLog.clear();
		apm = run(APMReceiver.class);
		waitFor(() -> logged("Status Received: CONNECTED"));
		if (publisher == null) {
			publisher = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), null);
			publisher.connect();
		}
	}

	/** Destroys the MQTT service, as Android does a stopped one, until it has left the broker. */
	private void disconnect() throws Exception {
		// Cleared for the same reason, so the disconnect line waited on is new.
		ShadowLog.clear();
		apm.destroy();
		waitFor(() -> logged("Status Received: NOTCONNECTED_USERDISCONNECT"));
	}

	private void publish(String topic, String type, String payload) throws Exception {
		// The payload is embedded as a JSON string, so its quotes are escaped. entityId is always
		// the test game's id.
		String json = "{\"type\":\"" + type + "\",\"entityId\":\"" + game.id + "\",\"payload\":\""
				+ payload.replace("\"", "\\\"") + "\"}";
		publisher.publish(topic, json.getBytes(StandardCharsets.UTF_8), 1, false);
	}

	private static boolean logged(String text) {
		// Searches only the Notification tag, matching the text anywhere within a message.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Notification")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private Notification notification(int id) {
		// Returns null while no notification with that id has been posted, which the != null waits
		// and assertNull rely on.
		return shadowOf(notifications()).getNotification(id);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
