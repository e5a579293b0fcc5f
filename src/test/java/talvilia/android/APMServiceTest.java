package talvilia.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import garrerio.android.R;

/**
 * Push over MQTT on this machine's broker (127.0.0.1:1883, started by .ci/run): the service
 * subscribes to the topic it is started with, hands what is published there to handleMessage and
 * disconnects when destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class APMServiceTest {

	static final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

	/** Keeps what the service reports, in place of the app's receiver. */
	public static class Recorder extends APMService {
		@Override
		public void handleStatus(ConnectionStatus status, String reason) {
			events.add(status.name());
		}

		@Override
		public void handleMessage(String topic, byte[] message) {
			events.add(topic + " " + new String(message, StandardCharsets.UTF_8));
		}

		@Override
		public String getBrokerHost() {
			return getString(R.string.apm_broker_host);
		}
	}

	@Test
	public void receivesItsTopicUntilDestroyed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the device's id names its session at the broker
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		APMServiceDelegate.startService(Recorder.class, app, "/CPO2/alice");
		Intent started = shadowOf(app).getNextStartedService();
		ServiceController<Recorder> service = Robolectric.buildService(Recorder.class, started).create()
				.startCommand(0, 1);
		assertEquals("CONNECTED", next());

		MqttClient server = new MqttClient("tcp://127.0.0.1:1883", "chess-server", null);
		server.connect();
		server.publish("/CPO2/bob", "{\"type\":\"1\"}".getBytes(StandardCharsets.UTF_8), 1, false);
		server.publish("/CPO2/alice", "{\"type\":\"0\"}".getBytes(StandardCharsets.UTF_8), 1, false);
		assertEquals("/CPO2/alice {\"type\":\"0\"}", next());

		service.destroy();
		assertEquals("NOTCONNECTED_USERDISCONNECT", next());
		server.disconnect();
		assertEquals(0, events.size());
	}

	private static String next() throws InterruptedException {
		return events.poll(10, TimeUnit.SECONDS);
	}
}
