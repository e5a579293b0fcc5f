/*
 * Writes a chess server response into the local content providers. saveData ignores anything that
 * isn't a ChessDataResponse, then saves players and deletes the games the server marks as removed.
 * For a full sync response it also applies remote config, wipes current or past games as the
 * response flags ask, stores the past-games cursor, and passes the response to
 * PreferencesToClient. New games are inserted last so any wipe happens before them, and saving
 * players also refreshes the stored current user when that user's username is among them.
 */
package garrerio.android.sync;

import android.content.ContentValues;
import android.content.Context;

import garrerio.android.AzureApplication;
import garrerio.android.bus.Broadcast;
import garrerio.android.db.QueryHelper;
import garrerio.android.db.provider.ChatStatusProvider;
import garrerio.android.db.provider.GameChessProvider;
import garrerio.android.db.provider.PlayerProvider;
import garrerio.android.db.table.GameChessTable;
import garrerio.android.db.table.PlayerTable;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.prefs.PreferencesRemoteConfig;
import garrerio.android.prefs.PreferencesSync;
import garrerio.android.prefs.PreferencesToClient;
import garrerio.pojo.ChessDataResponse;
import garrerio.pojo.ChessSyncResponse;
import garrerio.pojo.data.GameChessPOJO;
import garrerio.pojo.data.PlayerPOJO;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class ChessSyncDataPersisterStrategy implements SyncDataPersisterStrategy {

	@Override
	public void saveData(Object data) {
		if (!(data instanceof ChessDataResponse)) {
			return;
		}
		
		ChessDataResponse chessData = (ChessDataResponse) data;

		Context c = AzureApplication.get();

		savePlayers(chessData.getPlayers());

		deleteGames(chessData.getDeleted());

		// A plain data response carries only players, deleted ids and games; config, cursors and
		// the current or past flags exist only on sync responses.
		boolean isSync = chessData instanceof ChessSyncResponse;

		if (isSync) {
			ChessSyncResponse syncResponse = (ChessSyncResponse) chessData;

			PreferencesRemoteConfig.updateRemoteConfig(syncResponse.getConfig());

			// Wiping before saveGames runs makes the games in this response replace the whole
			// current set.
			if (syncResponse.isCurrent()) {
				c.getContentResolver().delete(GameChessProvider.URI_GAMECHESS_CURRENT_DELETE, null, null);
			}
			// A null old cursor marks the first page of past games, so that page replaces all
			// stored past games, while later pages with a cursor are appended.
			if (syncResponse.isPast() && syncResponse.getPastCursorOld() == null) {
				c.getContentResolver().delete(GameChessProvider.URI_GAMECHESS_PAST_DELETE, null, null);
			}

			// The new cursor is stored whenever past games were part of the response, even if it
			// is null.
			if (syncResponse.isPast()) {
				PreferencesSync.setPastGamesCursor(syncResponse.getPastCursorNew());
			}

			PreferencesToClient.processOLDFromServer(syncResponse);

		}

		// Runs after the wipes above, so freshly inserted rows are not deleted.
		saveGames(chessData.getGames());

	}

	/**
	 * With no games, it still notifies the current-games URI so observers refresh after a wipe or
	 * delete that inserted nothing.
	 */
	private static void saveGames(Set<GameChessPOJO> games) {
		if (games == null || games.size() == 0) {
			AzureApplication.get().getContentResolver().notifyChange(GameChessProvider.URI_GAMECHESS_CURRENT, null);
			return;
		}
		Context c = AzureApplication.get();

		ContentValues[] values = GameChessTable.createContentValues(games);

		c.getContentResolver().bulkInsert(GameChessProvider.URI_GAMECHESS, values);

	}

	private static void savePlayers(Set<PlayerPOJO> players) {
		if (players == null || players.size() == 0) {
			return;
		}
		Context c = AzureApplication.get();

		ContentValues[] values = PlayerTable.createContentValues(players);

		c.getContentResolver().bulkInsert(PlayerProvider.URI_PLAYER, values);

		checkForCurrent(players);

	}

	/**
	 * Each player whose username equals the logged-in username becomes the stored current user;
	 * with no login stored, nothing changes.
	 */
	private static void checkForCurrent(Set<PlayerPOJO> players) {
		String currentUserName = PreferencesLogin.getUsername();
		if (currentUserName != null) {
			for (PlayerPOJO player : players) {
				if (player.getUsername().equals(currentUserName)) {
					PreferencesLogin.setCurrentUser(player);
				}
			}
		}
	}

	/**
	 * The same _id clause deletes both the game rows and their chat-status rows. Then every id is
	 * broadcast with status false; ids {3, 7} give the map {3=false, 7=false}.
	 */
	private static void deleteGames(Set<Long> games) {
		if (games == null || games.size() == 0) {
			return;
		}
		Context c = AzureApplication.get();
		String where = QueryHelper.createWhereClause(false, "_id", games);
		c.getContentResolver().delete(GameChessProvider.URI_GAMECHESS, where, null);
		c.getContentResolver().delete(ChatStatusProvider.URI_CHATSTATUS, where, null);
		Map<Long, Boolean> statuses = new HashMap<Long, Boolean>(games.size());
		for (Long entityId : games) {
			statuses.put(entityId, false);
		}
		Broadcast.chatStatusChange(statuses);
	}

}
