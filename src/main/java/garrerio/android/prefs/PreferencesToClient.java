/*
 * Keeps extra data the server sends during sync, both in prefs and in a static cache, merging each
 * new batch into what is already held. Server stats from a sync response go under a separate key
 * that clear does not remove.
 */
package garrerio.android.prefs;

import android.content.SharedPreferences;

import garrerio.pojo.ChessSyncResponse;
import garrerio.pojo.ServerStatsPOJO;
import garrerio.pojo.syncextra.SyncExtraToClient;

public final class PreferencesToClient {
	private static final String TO_CLIENT = "to_client";
	private static final String OLD_SERVERSTATS = "old_serverstats";

	private static SyncExtraToClient bean; // cache for fewer trips to prefs

	public static void clear() {
		//clear cached object
		bean = null;
		
		//clear from prefences
		SharedPreferences.Editor ed = Preferences.getEditor();
		ed.remove(TO_CLIENT);
		
		ed.commit();
	}
	
	/**
	 * When nothing is stored, a new empty object is returned without being cached, so changes to
	 * it are not kept.
	 */
	public static SyncExtraToClient get() {
		SyncExtraToClient ans = null;
		if(bean != null) {
			ans = bean;
		}else {
			bean = Preferences.getBean(TO_CLIENT, SyncExtraToClient.class);
			if(bean != null) {
				ans = bean;
			}else {
				ans = new SyncExtraToClient();
			}
		}
		
		return ans;
	}
	
	public static void processFromServer(SyncExtraToClient server) {
		if(server != null) {
			// Loading the stored copy first means that, when the cache is cold, the new batch is
			// merged into it rather than replacing it.
			if(bean == null) {
				bean = Preferences.getBean(TO_CLIENT, SyncExtraToClient.class);
			}
			
			if(bean == null) {
				bean = server;
			}else {
				bean.mergeNewData(server);
			}
			
			Preferences.setBean(TO_CLIENT, bean);
		}
	}
	
	public static void processOLDFromServer(ChessSyncResponse response) {
		if(response.getServerStats() != null) {
			Preferences.setBean(OLD_SERVERSTATS, response.getServerStats());
		}
		
	}
	
	public static ServerStatsPOJO getOLDServerStats() {
		return Preferences.getBean(OLD_SERVERSTATS, ServerStatsPOJO.class);
	}
}
