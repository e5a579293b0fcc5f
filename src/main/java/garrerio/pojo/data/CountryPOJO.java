/*
 * Holds country and resource ids plus a name, exposed through Lombok accessors.
 */
package garrerio.pojo.data;

import lombok.Data;

@Data
public class CountryPOJO {
    private int countryId;
    private int resourceId;
    private String name;
}
