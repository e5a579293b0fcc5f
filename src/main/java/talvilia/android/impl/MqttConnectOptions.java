/*
 * Implements IMqttConnectOptions without keeping any state. Each setter stores nothing, and the
 * getters return fixed values: false, 0 and null for the user name and the password.
 */
package talvilia.android.impl;

import talvilia.android.interfaces.IMqttConnectOptions;

public class MqttConnectOptions implements IMqttConnectOptions {

	public MqttConnectOptions() {
	}

	public void setCleanSession(boolean cleanStart) {
	}

	public void setKeepAliveInterval(short keepAliveSeconds) {
	}

	public void setUserName(String username) {
	}

	public void setPassword(char[] password) {
	}

	public boolean getCleanSession() {
		return false;
	}

	public int getKeepAliveInterval() {
		return 0;
	}

	public String getUserName() {
		return null;
	}

	public char[] getPassword() {
		return null;
	}

}
