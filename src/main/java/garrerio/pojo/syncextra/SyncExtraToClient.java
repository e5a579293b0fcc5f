package garrerio.pojo.syncextra;

import garrerio.pojo.syncextra.data.ToClientServerStatsPOJO;
import lombok.Data;

@Data
public class SyncExtraToClient {
	
	public ToClientServerStatsPOJO serverStats;
	
	/**
	 * Takes over every value that is set in the given data.
	 */
	public void mergeNewData(SyncExtraToClient newData) {
		// A null field in newData means not sent, so the current value is kept rather than
		// cleared.
		if(newData.serverStats != null) this.serverStats = newData.serverStats;
	}
}
