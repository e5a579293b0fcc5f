/*
 * Wraps a single username string, with Lombok-generated accessors and equality.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class GetPlayerRequest {
    private String username;

}// GetPlayerRequest
