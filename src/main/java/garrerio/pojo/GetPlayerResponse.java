/*
 * Adds a public lastMove date to ChessDataResponse; equals and hashCode skip the inherited fields.
 */
package garrerio.pojo;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper=false)
@Data
@ToString
public class GetPlayerResponse extends ChessDataResponse{
    public Date lastMove;
}// GetPlayerResponse
