// Stand-in for Google Play services' GamesClient: connected with the app's default Google account
// (see AccountClient). Scores and achievements go nowhere; the leaderboard and achievement intents
// name screens that only Play Games has.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.AccountClient;

public class GamesClient extends AccountClient {

	public GamesClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		super(context, callbacks, failedListener);
	}

	public void submitScore(String leaderboardId, long score) {
	}

	public void unlockAchievement(String id) {
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
	}

	public Intent getAchievementsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}
}
