/*
 * New-game options: invite text, rated and colour flags, boxed rating and time limits that may be
 * null, and same-language matching.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class ChessNewGameRequest {
    private String invite;
    private boolean rated;
    private boolean color;
    private Integer minRating;
    private Integer maxRating;
    private Integer timeLimit;
    private boolean sameLanguage;
}
