/*
 * Holds a Long id and message text; Lombok's @Data generates accessors, equals, hashCode and
 * toString.
 */
package garrerio.pojo;

import lombok.Data;

@Data
public class ChessChatRequest {
    private Long id;
    private String message;
}
