package talvilia.android.impl;

import talvilia.android.interfaces.IMqttException;

/**
 * Failure of an MQTT client call, carrying the library's own exception as its cause.
 */
public class MqttException extends Exception implements IMqttException {

	/**
	 * Wraps the library's exception so callers handle one exception type.
	 */
	public MqttException(Throwable cause) {
		super(cause);
	}

}
