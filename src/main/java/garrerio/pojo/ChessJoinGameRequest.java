/*
 * Request body carrying only the numeric id of the game to join.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class ChessJoinGameRequest {
    private long id;
}
