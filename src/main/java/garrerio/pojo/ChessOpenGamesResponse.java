/*
 * Holds a set of open games and a set of open players; both start as empty hash sets, and Lombok
 * generates the accessors and equality.
 */
package garrerio.pojo;

import garrerio.pojo.data.GameChessPOJO;
import garrerio.pojo.data.PlayerPOJO;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;

@Data
public class ChessOpenGamesResponse {
    private Set<GameChessPOJO> openGames = new HashSet<GameChessPOJO>();
    private Set<PlayerPOJO> openPlayers = new HashSet<PlayerPOJO>();
}// ChessOpenGamesResponse
