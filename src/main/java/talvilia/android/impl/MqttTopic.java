/*
 * Immutable topic name and QoS pair; the Paho wrapper builds one for each message that arrives.
 */
package talvilia.android.impl;

import talvilia.android.interfaces.IMqttTopic;

public class MqttTopic implements IMqttTopic {

	private final String name;
	private final int qos;

	public MqttTopic(String name, int qos) {
		this.name = name;
		this.qos = qos;
	}

	public String getName() {
		return name;
	}

	public int getQoS() {
		return qos;
	}

}
