package talvilia.android.impl.paho;

import talvilia.android.interfaces.IMqttPersistence;

import java.util.Collections;
import java.util.Enumeration;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttPersistable;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

/**
 * Paho persistence that stores nothing: put and remove discard their input, containsKey returns
 * false, get returns null, keys is empty, and the wrapped IMqttPersistence is not kept.
 */
public class PahoMqttClientPersistence implements MqttClientPersistence {

	public PahoMqttClientPersistence(IMqttPersistence persistence) {
	}

	public void clear() throws MqttPersistenceException {
	}

	public void close() throws MqttPersistenceException {
	}

	public boolean containsKey(String key) throws MqttPersistenceException {
		return false;
	}

	public MqttPersistable get(String key) throws MqttPersistenceException {
		return null;
	}

	public Enumeration keys() throws MqttPersistenceException {
		return Collections.enumeration(Collections.emptyList());
	}

	public void open(String clientId, String serverURI) throws MqttPersistenceException {
	}

	public void put(String key, MqttPersistable persistable) throws MqttPersistenceException {
	}

	public void remove(String key) throws MqttPersistenceException {
	}

}
