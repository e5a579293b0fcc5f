/*
 * Message body the client sends to the server, holding an optional payment notice.
 */
package garrerio.pojo.syncextra;

import garrerio.pojo.syncextra.data.ToServerPaymentMade;
import lombok.Data;

@Data
public class SyncExtraToServer {
	
	public ToServerPaymentMade paymentMade;
	
}
