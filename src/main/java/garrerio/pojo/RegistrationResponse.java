/*
 * A registration reply carrying an apx value and a password.
 */
package garrerio.pojo;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@ToString
@NoArgsConstructor
public class RegistrationResponse extends ChessDataResponse {
	private String apx;
	private String password;

	/**
	 * Leaves inherited state to the implicit no-argument superclass constructor.
	 */
	public RegistrationResponse(String apx, String password) {		
		this.apx = apx;
		this.password = password;
	}	
}
