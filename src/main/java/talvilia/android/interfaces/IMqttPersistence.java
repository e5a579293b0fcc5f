/*
 * Declares no members; the client factory takes it as a type.
 */
package talvilia.android.interfaces;

public interface IMqttPersistence {

}
