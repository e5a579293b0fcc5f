/*
 * Holds a username and email; Lombok's @Data generates accessors, equals, hashCode and toString.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class UECheckRequest {
    private String username;
    private String email;
}
