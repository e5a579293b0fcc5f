/*
 * Two server activity counts, boxed so that a missing count is null.
 */
package garrerio.pojo;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class ServerStatsPOJO {
	private Integer activeGames24Hours;
	private Integer activeUsers30days;
}
