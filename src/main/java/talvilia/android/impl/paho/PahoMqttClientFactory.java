/*
 * Builds the Paho-backed IMqttClient by wrapping the app's IMqttPersistence in a
 * PahoMqttClientPersistence, then handing URL, keep-alive, client id and that persistence to
 * PahoMqttClientWrapper.
 */
package talvilia.android.impl.paho;

import talvilia.android.impl.MqttException;
import talvilia.android.interfaces.IMqttClient;
import talvilia.android.interfaces.IMqttClientFactory;
import talvilia.android.interfaces.IMqttPersistence;

public class PahoMqttClientFactory implements IMqttClientFactory {

	public IMqttClient create(String url, int keepAlive, String clientId, IMqttPersistence persistence)
			throws MqttException {
		return new PahoMqttClientWrapper(url, keepAlive, clientId, new PahoMqttClientPersistence(persistence));
	}

}
