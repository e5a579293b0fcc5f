/*
 * Plain data holder for two nullable counters that the server reports to clients.
 */
package garrerio.pojo.syncextra.data;

import lombok.Data;

@Data
public class ToClientServerStatsPOJO {
	
	private Integer activeGames24Hours;
	private Integer activeUsers30days;
	
}
