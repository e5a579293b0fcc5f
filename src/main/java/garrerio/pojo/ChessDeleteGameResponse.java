/*
 * Delete-game reply that adds no fields to the inherited games, deleted and players sets.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class ChessDeleteGameResponse extends ChessDataResponse {
}
