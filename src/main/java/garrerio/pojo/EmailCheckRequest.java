/*
 * Wraps one email string, with accessors and equality generated by Lombok.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class EmailCheckRequest {
    private String email;

}// EmailCheckRequest
