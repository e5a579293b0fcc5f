/*
 * Message: payload bytes, QoS level, and the duplicate and retained flags.
 */
package talvilia.android.interfaces;

import talvilia.android.impl.MqttException;

public interface IMqttMessage {

	public byte[] getPayload() throws MqttException;

	public int getQoS();

	public boolean isDuplicate();

	public boolean isRetained();

}
