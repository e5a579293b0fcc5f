/*
 * Pushes the player's rating, a computed win/draw/loss score and win-count achievements to Google
 * Play Games, at most once per six-hour window. persist is the only entry point. It checks that
 * the client is connected and compares the stored timestamp with now minus six hours. It then
 * calls publishRank and publishAchievements before writing the new timestamp.
 */
package garrerio.android.prefs;

import android.content.Context;

import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.pojo.data.PlayerPOJO;

import com.google.android.gms.games.GamesClient;

import java.util.Calendar;

/**
 * These preferences cannot be cleared.
 */
public final class PreferencesGoogleGames {
	private static final int POINTS_DRAW = 1;
	private static final int POINTS_WIN = 3;
	private static final int POINTS_LOSS = -2;
	
	private static final String LAST_SAVE_DATE = "last_save_date";
	
	public static void persist(PlayerPOJO pojo, GamesClient client) {
		if(pojo != null && client != null && client.isConnected()) {
			Calendar cal = Calendar.getInstance();
			// Subtracting six hours gives the cutoff. With a last save at 10:00, a call at 15:00
			// gets a cutoff of 09:00 and publishes nothing, while a call at 16:30 gets 10:30 and
			// publishes. A stored value of 0 for "never saved" is below any cutoff.
			cal.add(Calendar.HOUR, -6);
			long lastTime = Preferences.getLong(LAST_SAVE_DATE, Long.valueOf(0));
			long saveTime = cal.getTimeInMillis();
			
			if(lastTime < saveTime) {
				publishRank(pojo, client);
				publishAchievements(pojo, client);
				
				// Written only after both publish steps return; if publishAchievements throws,
				// this line is not reached and the next call tries again.
				Preferences.setLong(LAST_SAVE_DATE, System.currentTimeMillis());
			}
		}
	}

	private static void publishRank(PlayerPOJO pojo, GamesClient client) {
		//user type 0 is never published
		if(pojo.getUserType().intValue() != 0) {
			Context c = AzureApplication.get();
			
			// Both scores share one try block, so a failure on the first submission also skips the
			// second.
			try {
				client.submitScore(c.getString(R.string.gms_leaderboard_elo), pojo.getRating());
				client.submitScore(c.getString(R.string.gms_leaderboard_wld), calculateWLDAverage(pojo));
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void publishAchievements(PlayerPOJO pojo, GamesClient client) {
		if(pojo.getUserType().intValue() == 1) {
			client.unlockAchievement("CgkIzNT32_ACEAIQEg");
		}
		
		if(pojo.getWin().intValue() >= 1) {
			client.unlockAchievement("CgkIzNT32_ACEAIQCA");
		}
		
		if(pojo.getWin().intValue() >= 5) {
			client.unlockAchievement("CgkIzNT32_ACEAIQCQ");
		}
		
		if(pojo.getWin().intValue() >= 10) {
			client.unlockAchievement("CgkIzNT32_ACEAIQCg");
		}
		
		if(pojo.getWin().intValue() >= 25) {
			client.unlockAchievement("CgkIzNT32_ACEAIQCw");
		}
		
		if(pojo.getWin().intValue() >= 50) {
			client.unlockAchievement("CgkIzNT32_ACEAIQDA");
		}
		
		if(pojo.getWin().intValue() >= 100) {
			client.unlockAchievement("CgkIzNT32_ACEAIQDQ");
		}
		
		if(pojo.getWin().intValue() >= 500) {
			client.unlockAchievement("CgkIzNT32_ACEAIQDg");
		}
	}

	/**
	 * Worked example: 4 wins, 2 draws and 3 losses give 12 + 2 - 6 = 8; enough losses make the
	 * total negative.
	 */
	private static int calculateWLDAverage(PlayerPOJO pojo) {
		int ans = 0;
		
		ans += (POINTS_WIN * pojo.getWin().intValue());
		ans += (POINTS_DRAW * pojo.getDraw().intValue());
		ans += (POINTS_LOSS * pojo.getLoss().intValue());
		
		return ans;
	}

}
