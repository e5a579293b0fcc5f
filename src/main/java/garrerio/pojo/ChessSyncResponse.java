/*
 * Extends ChessDataResponse with sync flags, old and new past cursors, config and server stats.
 */
package garrerio.pojo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * With callSuper=false, the generated equals and hashCode ignore every inherited field.
 */
@EqualsAndHashCode(callSuper=false)
@Data
@ToString
public class ChessSyncResponse extends ChessDataResponse{
    private boolean current, past;
    private String pastCursorOld, pastCursorNew;
    private RemoteConfigPOJO config;
    private ServerStatsPOJO serverStats;

}//ChessSyncResponse
