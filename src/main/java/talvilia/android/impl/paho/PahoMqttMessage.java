/*
 * Read-only view of a Paho MqttMessage as an IMqttMessage; each getter forwards to the wrapped
 * message, so its values are the message's at the moment they are read.
 */
package talvilia.android.impl.paho;

import talvilia.android.interfaces.IMqttMessage;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * A Paho message seen as an IMqttMessage.
 */
public class PahoMqttMessage implements IMqttMessage {

	private final MqttMessage message;

	public PahoMqttMessage(MqttMessage message) {
		this.message = message;
	}

	public byte[] getPayload() {
		return message.getPayload();
	}

	public int getQoS() {
		return message.getQos();
	}

	public boolean isDuplicate() {
		return message.isDuplicate();
	}

	public boolean isRetained() {
		return message.isRetained();
	}

}
