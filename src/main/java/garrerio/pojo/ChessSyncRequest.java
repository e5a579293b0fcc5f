/*
 * Groups a set of required game ids, two booleans, two strings, an int version and extras, with
 * Lombok-generated accessors.
 */
package garrerio.pojo;

import garrerio.pojo.data.SyncExtras;

import java.util.Set;

import lombok.Data;

@Data
public class ChessSyncRequest {
    private Set<Long> gamesRequired;
    private boolean current, past;
    private String pastCursor, pushId;
    private int remoteConfigVersion;
    private SyncExtras extras;
}//ChessSyncRequest
