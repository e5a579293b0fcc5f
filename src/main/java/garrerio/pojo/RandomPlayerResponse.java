/*
 * Wraps one player; the field is public and also has Lombok accessors.
 */
package garrerio.pojo;

import garrerio.pojo.data.PlayerPOJO;
import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class RandomPlayerResponse {
	public PlayerPOJO player;
}
