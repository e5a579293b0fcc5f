/*
 * Adapts Paho's asynchronous client to the blocking IMqttClient interface. Each call maps the
 * app's options, topics and messages to Paho arguments, waits on the returned token and rewraps
 * any Paho MqttException as the app's own. Incoming traffic goes the other way: setCallback
 * registers this object with Paho, which forwards lost connections and arrived messages to the
 * stored IMqttCallback.
 */
package talvilia.android.impl.paho;

import talvilia.android.impl.MqttException;
import talvilia.android.impl.MqttTopic;
import talvilia.android.interfaces.IMqttCallback;
import talvilia.android.interfaces.IMqttClient;
import talvilia.android.interfaces.IMqttConnectOptions;
import talvilia.android.interfaces.IMqttMessage;
import talvilia.android.interfaces.IMqttTopic;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * IMqttClient over Paho's MqttAsyncClient; every call blocks until the broker has answered. The
 * keep-alive is the one the factory was given, and Paho sends the pings.
 */
public class PahoMqttClientWrapper implements IMqttClient, MqttCallback {

	private final MqttAsyncClient client;
	private final int keepAlive;
	/**
	 * Assigned in setCallback just before this object registers with Paho, so it is already set
	 * when Paho first calls back.
	 */
	private IMqttCallback callback;

	public PahoMqttClientWrapper(String url, int keepAlive, String clientId, MqttClientPersistence persistence)
			throws MqttException {
		try {
			// Paho's checked exception is rewrapped, so callers only ever handle the app's
			// MqttException type.
			client = new MqttAsyncClient(url, clientId, persistence);
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
		this.keepAlive = keepAlive;
	}

	public void connect(IMqttConnectOptions connectOptions) throws MqttException {
		MqttConnectOptions o = new MqttConnectOptions();
		o.setCleanSession(connectOptions.getCleanSession());
		// The keep-alive is the value given at construction and is applied on every connect,
		// whatever the options passed in.
		o.setKeepAliveInterval(keepAlive);
		// Paho refuses a null password; no user or password means an anonymous connection.
		if (connectOptions.getUserName() != null) {
			o.setUserName(connectOptions.getUserName());
		}
		if (connectOptions.getPassword() != null) {
			o.setPassword(connectOptions.getPassword());
		}
		try {
			// waitForCompletion turns the async token into a blocking call, so a refused
			// connection surfaces here as a Paho exception.
			client.connect(o).waitForCompletion();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}

	public void disconnect() throws MqttException {
		try {
			client.disconnect().waitForCompletion();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}

	public boolean isConnected() {
		return client.isConnected();
	}

	public void ping() throws MqttException {
		try {
			// No token when the connection was active within the keep-alive interval.
			IMqttToken t = client.checkPing(null, null);
			if (t != null) {
				// Blocks until the ping is answered or the token fails.
				t.waitForCompletion();
			}
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}

	public void publish(IMqttTopic topic, IMqttMessage message) throws MqttException {
		try {
			client.publish(topic.getName(), message.getPayload(), message.getQoS(), message.isRetained())
					.waitForCompletion();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}

	public void setCallback(IMqttCallback mqttCallback) {
		callback = mqttCallback;
		client.setCallback(this);
	}

	public void subscribe(IMqttTopic topic) throws MqttException {
		subscribe(new IMqttTopic[] { topic });
	}

	public void subscribe(IMqttTopic[] topics) throws MqttException {
		// Paho takes names and QoS as parallel arrays, so index i of each comes from topics[i].
		String[] names = new String[topics.length];
		int[] qos = new int[topics.length];
		for (int i = 0; i < topics.length; i++) {
			names[i] = topics[i].getName();
			qos[i] = topics[i].getQoS();
		}
		try {
			client.subscribe(names, qos).waitForCompletion();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}

	@Override
	public void connectionLost(Throwable cause) {
		callback.connectionLost(cause);
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		// The topic's QoS is taken from the message, because Paho passes only the topic name.
		callback.messageArrived(new MqttTopic(topic, message.getQos()), new PahoMqttMessage(message));
	}

	/**
	 * publish already blocks on its own token, so delivery notices need no handling here.
	 */
	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}

}
