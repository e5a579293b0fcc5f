/*
 * Carries a last-updated date, a player list and a moreDown flag, with Lombok-generated accessors.
 */
package garrerio.pojo;

import garrerio.pojo.data.PlayerPOJO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class LeaderboardResponse {
    private Date lastUpdated;
    /**
     * The list starts empty rather than null.
     */
    private List<PlayerPOJO> players = new ArrayList<>();
    private boolean moreDown;

}// LeaderboardResponse
