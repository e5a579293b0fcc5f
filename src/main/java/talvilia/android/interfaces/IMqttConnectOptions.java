/*
 * Connection settings: clean session, keep-alive in seconds, user name and password. The
 * keep-alive setter takes a short, and the getter returns an int.
 */
package talvilia.android.interfaces;

public interface IMqttConnectOptions {

	public void setCleanSession(boolean cleanStart);

	public void setKeepAliveInterval(short keepAliveSeconds);

	public void setUserName(String username);

	public void setPassword(char[] password);

	public boolean getCleanSession();

	public int getKeepAliveInterval();

	public String getUserName();

	public char[] getPassword();

}
