/*
 * Topic given by its name together with a QoS level.
 */
package talvilia.android.interfaces;

public interface IMqttTopic {

	public String getName();

	public int getQoS();

}
