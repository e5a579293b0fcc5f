/*
 * New-game reply that adds an opponent string to the inherited sets.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class ChessNewGameResponse extends ChessDataResponse {
    private String opponent;
}
