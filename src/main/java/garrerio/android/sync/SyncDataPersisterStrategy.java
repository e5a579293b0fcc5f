/*
 * Contract for writing one sync response object into local storage.
 */
package garrerio.android.sync;

interface SyncDataPersisterStrategy {
	public void saveData(Object data);
}
