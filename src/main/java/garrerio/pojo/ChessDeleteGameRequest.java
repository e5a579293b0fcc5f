/*
 * Request body carrying only the numeric id of the game to delete.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class ChessDeleteGameRequest {
    private long id;
}
