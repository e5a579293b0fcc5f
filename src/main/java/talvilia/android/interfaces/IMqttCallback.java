/*
 * Callback for a lost connection and for each message that arrives on a topic.
 */
package talvilia.android.interfaces;

public interface IMqttCallback {

	public void connectionLost(Throwable cause);

	public void messageArrived(IMqttTopic topic, IMqttMessage message) throws Exception;

}
