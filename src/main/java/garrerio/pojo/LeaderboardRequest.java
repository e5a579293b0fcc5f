/*
 * The boxed position and up fields may be null, unlike the fallback flag, which defaults to false.
 */
package garrerio.pojo;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class LeaderboardRequest {
    private String username;
    private Integer position;
    private Boolean up;
    private boolean requestTopPlayersFallback = false;

}// LeaderboardRequest
