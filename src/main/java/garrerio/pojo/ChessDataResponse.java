/*
 * Shared response body for the chess replies, holding sets of games, deleted ids and players. Each
 * set starts empty, so callers can add to it without a null check.
 */
package garrerio.pojo;

import garrerio.pojo.data.GameChessPOJO;
import garrerio.pojo.data.PlayerPOJO;
import lombok.Data;

import java.util.HashSet;
import java.util.Set;

@Data
public class ChessDataResponse {
    private Set<GameChessPOJO> games = new HashSet<>();
    private Set<Long> deleted = new HashSet<>();
    private Set<PlayerPOJO> players = new HashSet<>();
}
