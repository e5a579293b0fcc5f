/*
 * Holds a single boolean flag, false by default, with Lombok-generated accessors.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class EmailCheckResponse {
    private boolean exists;

}// EmailCheckResponse
