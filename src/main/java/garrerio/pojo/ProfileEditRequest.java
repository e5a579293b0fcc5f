/*
 * Profile fields to edit, with Lombok accessors.
 */
package garrerio.pojo;

import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class ProfileEditRequest {
	private String about;
	private String firstName;
	private String lastName;
	private List<String> languages;
	private Boolean gender;
	/**
	 * Primitive, so an unset country id is 0, not null.
	 */
	private int countryId;
}
