/*
 * Lazily created singleton that hands every sync response to one fixed chess persistence strategy.
 */
package garrerio.android.sync;

public final class SyncDataPersister {
	private static SyncDataPersister instance;

	private SyncDataPersisterStrategy strategy = new ChessSyncDataPersisterStrategy();

	public static SyncDataPersister get() {
		if (instance == null) {
			instance = new SyncDataPersister();
		}
		return instance;
	}

	private SyncDataPersister() {
	}

	public void saveData(Object data) {
		get().strategy.saveData(data);
	}
}
