/*
 * Pairs a Long id with a Boolean status; Lombok generates accessors and equality.
 */
package garrerio.pojo.data;

import lombok.Data;

@Data
public class ChatStatusPOJO {
    public Long id;
    public Boolean status;
}
