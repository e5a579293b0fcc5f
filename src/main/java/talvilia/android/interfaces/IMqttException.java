/*
 * Declares no members; it serves only as a type.
 */
package talvilia.android.interfaces;

public interface IMqttException {

}
