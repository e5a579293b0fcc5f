/*
 * Client contract: connect with options, set a callback, subscribe, publish, ping and disconnect.
 * Failures are reported as MqttException.
 */
package talvilia.android.interfaces;

import talvilia.android.impl.MqttException;
import talvilia.android.impl.MqttPersistenceException;

public interface IMqttClient {

	public void connect(IMqttConnectOptions connectOptions) throws MqttException;

	public void disconnect() throws MqttException, MqttPersistenceException;

	public boolean isConnected();

	public void ping() throws MqttException;

	public void publish(IMqttTopic topic, IMqttMessage message) throws MqttException;

	public void setCallback(IMqttCallback mqttCallback) throws MqttException;

	public void subscribe(IMqttTopic topic) throws IllegalArgumentException, MqttException;

	/**
	 * The array form subscribes to several topics in one call.
	 */
	public void subscribe(IMqttTopic[] topics) throws IllegalArgumentException, MqttException;

}
