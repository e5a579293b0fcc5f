package talvilia.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import talvilia.android.impl.MqttConnectOptions;
import talvilia.android.impl.MqttException;
import talvilia.android.impl.MqttTopic;
import talvilia.android.impl.paho.PahoMqttClientFactory;
import talvilia.android.interfaces.IMqttCallback;
import talvilia.android.interfaces.IMqttClient;
import talvilia.android.interfaces.IMqttMessage;
import talvilia.android.interfaces.IMqttTopic;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Push over MQTT: keeps one connection to the broker at getBrokerHost(), subscribed to the topic
 * each start names (EXTRA_TOPIC), and hands every message to handleMessage. The network calls run
 * on one worker thread, in order; destroying the service disconnects.
 */
public abstract class APMService extends Service implements IMqttCallback {

	public static final String EXTRA_TOPIC = "topic";

	/**
	 * The standard plain-TCP MQTT port. The broker URL has no TLS.
	 */
	private static final int PORT = 1883;
	/**
	 * Seconds. An idle connection is pinged at least every five minutes.
	 */
	private static final int KEEP_ALIVE_SECONDS = 300;
	/**
	 * At least once, so handleMessage can see the same message twice.
	 */
	private static final int QOS = 1;

	public enum ConnectionStatus {
		CONNECTED, NOTCONNECTED_UNKNOWNREASON, NOTCONNECTED_USERDISCONNECT
	}

	/**
	 * One thread, so connects and the disconnect run in order and never overlap.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private IMqttClient client;

	public abstract void handleStatus(ConnectionStatus status, String reason);

	public abstract void handleMessage(String topic, byte message[]);

	public abstract String getBrokerHost();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String topic = intent.getStringExtra(EXTRA_TOPIC);
		// Each start queues its own connect. Later starts reuse the connection and add their
		// topic.
		worker.execute(new Runnable() {
			@Override
			public void run() {
				connect(topic);
			}
		});
		// A restart after the process was killed gets the same topic back.
		return START_REDELIVER_INTENT;
	}

	private void connect(String topic) {
		try {
			if (client == null) {
				// One session per device at the broker: messages sent while offline wait there.
				String clientId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				client = new PahoMqttClientFactory().create("tcp://" + getBrokerHost() + ":" + PORT,
						KEEP_ALIVE_SECONDS, clientId, null);
				client.setCallback(this);
			}
			// Only the first start, or one after a drop, connects. The rest only subscribe.
			if (!client.isConnected()) {
				client.connect(new MqttConnectOptions());
			}
			client.subscribe(new MqttTopic(topic, QOS));
			// On success the topic goes where the failure text would.
			handleStatus(ConnectionStatus.CONNECTED, topic);
		} catch (MqttException e) {
			// The client is kept, so the next start retries with the same client id.
			handleStatus(ConnectionStatus.NOTCONNECTED_UNKNOWNREASON, e.getMessage());
		}
	}

	@Override
	public void onDestroy() {
		// Runs after any connects still queued.
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (client != null && client.isConnected()) {
						client.disconnect();
					}
					handleStatus(ConnectionStatus.NOTCONNECTED_USERDISCONNECT, null);
				} catch (MqttException e) {
					handleStatus(ConnectionStatus.NOTCONNECTED_UNKNOWNREASON, e.getMessage());
				}
			}
		});
		// shutdown does not wait, so onDestroy returns before the disconnect runs. Queued tasks
		// still finish, and later ones are refused.
		worker.shutdown();
		super.onDestroy();
	}

	@Override
	public void connectionLost(Throwable cause) {
		// Runs on the client's thread. Nothing here reconnects, so only a new start does.
		handleStatus(ConnectionStatus.NOTCONNECTED_UNKNOWNREASON, cause.getMessage());
	}

	@Override
	public void messageArrived(IMqttTopic topic, IMqttMessage message) throws Exception {
		// Runs on the client's thread, not the worker. Exceptions go back to the client.
		handleMessage(topic.getName(), message.getPayload());
	}

}
