/*
 * Builds an IMqttClient from a server URL, a keep-alive, a client id and a persistence object.
 */
package talvilia.android.interfaces;

import talvilia.android.impl.MqttException;

public interface IMqttClientFactory {

	public IMqttClient create(String url, int keepAlive, String clientId, IMqttPersistence persistence) throws MqttException;

}
