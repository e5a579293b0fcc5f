/*
 * Request body pairing a numeric id with an accept flag that answers an invitation.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class ChessAnswerInviteRequest {
    private long id;
    private boolean accept;
}
