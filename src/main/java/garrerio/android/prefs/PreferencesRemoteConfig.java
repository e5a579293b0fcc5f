/*
 * Stores configuration sent by the server and serves it back with built-in defaults, picks the
 * server URL, and keeps per-user counters for free moves per day and for actions between ads.
 * Counter keys are a fixed prefix plus the current username, so each account on the device has its
 * own counts. checkPackageStatus compares this app's package with the package the server names as
 * correct.
 */
package garrerio.android.prefs;

import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.pojo.RemoteConfigPOJO;

import java.util.Calendar;

/**
 * These preferences cannot be cleared.
 */
public final class PreferencesRemoteConfig {
	private static final String SERVER_URL = "rconf_serverURL";
	
	private static final String CONFIG_VERSION = "rconf_configVersion";
	private static final String LATEST_VERSION = "rconf_latestVersion";
	private static final String OLDEST_VERSION = "rconf_oldestVersion";
	
	private static final String FREE_MOVES_PER_DAY = "rconf_freeMovesPerDay";
	private static final String NUM_GAMES_SAME_PLAYER = "rconf_numGamesSamePlayer";
	private static final String NUM_FREE_RATED = "rconf_numFreeRated";
	
	private static final String ACTIONS_BEFORE_AD = "rconf_actionsBeforeAd";
	
	private static final String MOVE_COUNTER = "moveCounter_";
	private static final String MOVE_COUNTER_TIMESTAMP = "moveCounter_timestamp_";

	private static final String ACTIONS_BEFORE_AD_COUNTER = "actionsBeforeAdCounter_";

	private static final String CORRECT_VERSION = "rconf_correctVersion";
	
	private static final String DEFAULT_SERVER_URL = "https://service.example";
	private static final String DEFAULT_TEST_SERVER_URL = "https://service-test.example";
	private static final String DEFAULT_LOCAL_SERVER_URL = "http://192.168.0.101:8888";
	
	private static final int DEFAULT_NUM_GAMES_SAME_PLAYER = 2;
	private static final int DEFAULT_NUM_FREE_RATED = 3;
	private static final int DEFAULT_FREE_MOVES_PER_DAY = 50;
	
	private static final int DEFAULT_ACTIONS_BEFORE_AD = 6;
	
	/**
	 * A null config is ignored; otherwise every value is overwritten, each through its own setter
	 * call.
	 */
	public static void updateRemoteConfig(RemoteConfigPOJO pojo) {
		if(pojo != null) {
			Preferences.setInteger(CONFIG_VERSION, pojo.getConfigVersion());
			
			Preferences.setString(SERVER_URL, pojo.getServerURL());
			
			Preferences.setInteger(FREE_MOVES_PER_DAY, pojo.getFreeMovesPerDay());
			Preferences.setInteger(LATEST_VERSION, pojo.getLatestVersion());
			Preferences.setInteger(OLDEST_VERSION, pojo.getOldestVersion());
			
			Preferences.setInteger(NUM_FREE_RATED, pojo.getNumFreeRated());
			Preferences.setInteger(NUM_GAMES_SAME_PLAYER, pojo.getNumGamesSamePlayer());
			Preferences.setInteger(ACTIONS_BEFORE_AD, pojo.getActionsBeforeAd());
			
			Preferences.setString(CORRECT_VERSION, pojo.getCorrectVersion());
		}
	}
	
	public static Integer getConfigVersion() {
		return Preferences.getInteger(CONFIG_VERSION, Integer.valueOf(0));
	}
	
	/**
	 * TEST and LOCAL ignore remote config and use fixed constants. PROD and any other value use
	 * the server-sent URL, falling back to the default when none is stored.
	 */
	static String getServerURL() {
		String which = AzureApplication.get().getResources().getString(R.string.which_server);
		if("PROD".equals(which)) {
			return Preferences.getString(SERVER_URL, DEFAULT_SERVER_URL);
		}else if("TEST".equals(which)) {
			return DEFAULT_TEST_SERVER_URL;
		}else if("LOCAL".equals(which)) {
			return DEFAULT_LOCAL_SERVER_URL;
		}else {
			return Preferences.getString(SERVER_URL, DEFAULT_SERVER_URL);
		}
	}
	
	/**
	 * Defaulting to the running version code means that, before any config arrives, this build
	 * counts as both the latest and the oldest supported version.
	 */
	public static int getLatestVersion() {
		return Preferences.getInteger(LATEST_VERSION, PreferencesVersion.getVersionCode());
	}
	
	public static int getOldestVersion() {
		return Preferences.getInteger(OLDEST_VERSION, PreferencesVersion.getVersionCode());
	}
	
	public static String getCorrectVersion() {
		return Preferences.getString(CORRECT_VERSION);
	}
	
	public static int getFreeMovesPerDay() {
		return Preferences.getInteger(FREE_MOVES_PER_DAY, Integer.valueOf(DEFAULT_FREE_MOVES_PER_DAY));
	}
	
	public static int getNumFreeRated() {
		return Preferences.getInteger(NUM_FREE_RATED, Integer.valueOf(DEFAULT_NUM_FREE_RATED));
	}
	
	public static int getNumGamesSamePlayer() {
		return Preferences.getInteger(NUM_GAMES_SAME_PLAYER, Integer.valueOf(DEFAULT_NUM_GAMES_SAME_PLAYER));
	}
	
	public static int getActionsBeforeAd() {
		return Preferences.getInteger(ACTIONS_BEFORE_AD, Integer.valueOf(DEFAULT_ACTIONS_BEFORE_AD));
	}
	
	public static void incrementMoveCounter() {
		String username = PreferencesLogin.getUsername();
		
		// For user "bob" the key is "moveCounter_bob"; with no stored username, string
		// concatenation gives "moveCounter_null".
		String key = MOVE_COUNTER + username;
		int cur = Preferences.getInteger(key, Integer.valueOf(0));
		Preferences.setInteger(key, cur + 1);
	}
	
	public static void incrementActionsBeforeAdCounter() {
		String username = PreferencesLogin.getUsername();
		
		String key = ACTIONS_BEFORE_AD_COUNTER + username;
		int cur = Preferences.getInteger(key, Integer.valueOf(0));
		Preferences.setInteger(key, cur + 1);
	}
	
	public static int getActionsBeforeAdCounter() {
		String username = PreferencesLogin.getUsername();
		
		String key = ACTIONS_BEFORE_AD_COUNTER + username;
		
		return Preferences.getInteger(key, Integer.valueOf(0));
	}
	
	public static void resetActionsBeforeAdCounter() {
		String username = PreferencesLogin.getUsername();
		
		String key = ACTIONS_BEFORE_AD_COUNTER + username;
		Preferences.setInteger(key, 0);
	}
	
	/**
	 * Only checks the count and never increments it; callers record a move with
	 * incrementMoveCounter. With 50 free moves, a count of 49 allows a move and 50 does not. The
	 * reset runs first so yesterday's count cannot block today.
	 */
	public static boolean freeAllowedToMakeMove() {
		resetMoveCounterIfRequired();
		
		String username = PreferencesLogin.getUsername();
		String key = MOVE_COUNTER + username;
		int cur = Preferences.getInteger(key, Integer.valueOf(0));
		
		return cur < getFreeMovesPerDay();
	}
	
	/**
	 * The window is 24 hours from the last reset, not a calendar day. After a reset at 08:00, the
	 * count carries on through 07:59 the next day; a check at 08:01 zeroes it and moves the
	 * timestamp to 08:01. A missing timestamp reads as 0 and resets at once.
	 */
	private static void resetMoveCounterIfRequired() {
		String username = PreferencesLogin.getUsername();
		String key = MOVE_COUNTER + username;
		String timestampKey = MOVE_COUNTER_TIMESTAMP + username;
		long timestamp = Preferences.getLong(timestampKey, Long.valueOf(0));
		
		//only reset past counters if they're a day old
		Calendar cal = Calendar.getInstance();
		long now = cal.getTimeInMillis();
		cal.add(Calendar.HOUR, -24); //24h ago
		long yesterday = cal.getTimeInMillis();
		
		if(timestamp < yesterday) {
			Preferences.setLong(timestampKey, now);
			Preferences.setInteger(key, 0);
		}
	}
	
	/**
	 * Returns 0 when the server named no package, or when this package is correct and no older one
	 * is installed. Returns 3 when this package is correct but an older one is still installed.
	 * Returns 2 when another package is correct and already installed, and 1 when it is not
	 * installed.
	 */
	public static int checkPackageStatus() {
		int ans = 0;
		
		String correct = getCorrectVersion();
		if(correct == null) {
			//do nothing
		}else if(AzureApplication.getStaticPackage().equals(correct)) {
			if(getOldPackageThatExists() != null) {
				ans = 3;
			}
		}else {
			//need to move - is the correct package installed?
			ans = PreferencesVersion.doesPackageExist(correct) ? 2 : 1;
		}
		
		return ans;
	}
	
	/**
	 * Returns the first installed package in the resource array's order, or null when none is
	 * installed.
	 */
	public static String getOldPackageThatExists() {
		String ans = null;
		String[] older = AzureApplication.get().getResources().getStringArray(R.array.older_packages);
		for(String s : older) {
			if(PreferencesVersion.doesPackageExist(s)) {
				ans = s;
				break;
			}
		}
		
		return ans;
	}
}
