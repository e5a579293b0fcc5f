/*
 * A kind of MqttException for persistence failures that wraps the underlying cause.
 */
package talvilia.android.impl;

public class MqttPersistenceException extends MqttException {

	public MqttPersistenceException(Throwable cause) {
		super(cause);
	}

}
