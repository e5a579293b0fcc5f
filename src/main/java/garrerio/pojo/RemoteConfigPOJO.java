/*
 * Server-sent settings; every field is boxed, so any value left unset stays null.
 */
package garrerio.pojo;

import lombok.Data;
import lombok.ToString;

/**
 * Contains configuration information from server side
 *
 */
@Data
@ToString
public class RemoteConfigPOJO {
	private Integer configVersion;
	private String serverURL;
	private Integer freeMovesPerDay;
	/**
	 * Declares two version bounds in one statement; Lombok still gives each its own accessors.
	 */
	private Integer latestVersion, oldestVersion;
	private Integer numFreeRated;
	private Integer numGamesSamePlayer;
	private Integer actionsBeforeAd;
	private String upgradePackage;
	private String correctVersion;
}
