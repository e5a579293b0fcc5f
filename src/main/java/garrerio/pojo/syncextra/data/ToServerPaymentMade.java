/*
 * Plain data holder carrying one user identifier for a reported payment.
 */
package garrerio.pojo.syncextra.data;

import lombok.Data;

@Data
public class ToServerPaymentMade {
	
	public String fortumoUserId;
	
}
