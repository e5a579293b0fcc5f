/*
 * Turns a push of a known category into a stored notification record, a sync broadcast, and either
 * a toast or a status-bar notification. createNotification parses the JSON payload into the
 * category's type and builds a title, description, toast text and optional counter. It then uses
 * the local game table to decide whether the push is news. Only news, or categories marked always
 * visible, are stored and shown. notify shows a toast while the app is being viewed and a
 * status-bar entry otherwise, with sound and vibration taken from settings.
 */
package garrerio.android.note;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.android.ViewingAppTracker;
import garrerio.android.activity.StartActivity;
import garrerio.android.bus.Broadcast;
import garrerio.android.db.provider.NotificationProvider;
import garrerio.android.db.table.ChatStatusTable;
import garrerio.android.db.table.GameChessTable;
import garrerio.android.db.table.NotificationTable;
import garrerio.android.net.Mapper;
import garrerio.android.prefs.PreferencesSettings;
import garrerio.notification.ChessNotificationCategories;
import garrerio.notification.pojo.CancelledNotification;
import garrerio.notification.pojo.ChatNotification;
import garrerio.notification.pojo.DrawOfferNotification;
import garrerio.notification.pojo.EndgameNotification;
import garrerio.notification.pojo.MoveMadeNotification;
import garrerio.notification.pojo.PlayOfferNotification;
import garrerio.notification.pojo.PlayReplyNotification;

public final class NoteManager {

	static void createNotification(String typeS, Long gameId, String payload) {
		Context c = AzureApplication.get();
		String title = null;
		String desc = null;
		Integer counter = null;
		// intent stays null here, so notify falls back to opening StartActivity.
		PendingIntent intent = null;

		// sameGameVersion true means the local game already reflects this push, so nothing is
		// shown unless isVisibleAllways is set.
		boolean sameGameVersion = true;
		boolean isVisibleAllways = false;
		String toastMessage = null;

		if (typeS.equals(ChessNotificationCategories.MOVEMADE)) {
			MoveMadeNotification pl = Mapper.object(payload, MoveMadeNotification.class);

			sameGameVersion = GameChessTable.sameGameVersion(gameId, pl.version);

			// The counter is the stored move count plus this move. With 0 stored moves the counter
			// is 1 and the singular title is used; with 2 stored moves it is 3 and the plural
			// title shows 3.
			counter = GameChessTable.getMovesCount() + 1;
			if (counter < 2) {
				title = c.getString(R.string.notification_movemade_title_1, counter);
			} else {
				title = c.getString(R.string.notification_movemade_title_more, counter);
			}
			desc = c.getString(R.string.notification_movemade_desc, pl.opponent);

			toastMessage = desc;

		} else if (typeS.equals(ChessNotificationCategories.CHAT)) {
			ChatNotification pl = Mapper.object(payload, ChatNotification.class);

			sameGameVersion = GameChessTable.sameGameVersion(gameId, pl.version);

			// Counted the same way as moves, over chat status rows.
			counter = ChatStatusTable.getStatusCount() + 1;
			if (counter < 2) {
				title = c.getString(R.string.notification_chat_title_1, counter);
			} else {
				title = c.getString(R.string.notification_chat_title_more, counter);
			}
			desc = c.getString(R.string.notification_chat_desc, pl.opponent);

			toastMessage = desc;

			// Sets the chat status for this game even when no notification follows.
			ChatStatusTable.setChatStatus(gameId, true);

		} else if (typeS.equals(ChessNotificationCategories.CANCELLED)) {
			CancelledNotification pl = Mapper.object(payload, CancelledNotification.class);

			// The test is inverted here: the cancellation is shown only while the game still
			// exists locally.
			sameGameVersion = !GameChessTable.checkGameExists(gameId);
			title = c.getString(R.string.notification_cancelled_title, pl.opponent);
			desc = c.getString(R.string.notification_cancelled_desc);

			toastMessage = title;

		} else if (typeS.equals(ChessNotificationCategories.PLAYOFFER)) {
			PlayOfferNotification pl = Mapper.object(payload, PlayOfferNotification.class);

			sameGameVersion = GameChessTable.sameGameVersion(gameId, pl.version);
			// Play offers are shown even when the local version already matches.
			isVisibleAllways = true;
			title = c.getString(R.string.notification_playoffer_title, pl.opponent);
			desc = c.getString(R.string.notification_playoffer_desc);

			toastMessage = title;

		} else if (typeS.equals(ChessNotificationCategories.PLAYREPLY)) {
			PlayReplyNotification pl = Mapper.object(payload, PlayReplyNotification.class);

			sameGameVersion = GameChessTable.sameGameVersion(gameId, pl.version);

			// Each reply type sets its own texts. A type matching none of the three leaves title
			// null, which suppresses the status-bar entry in notify.
			if (pl.getType() == PlayReplyNotification.TYPE_INVITE_ACCEPT) {
				title = c.getString(R.string.notification_playreply_inviteaccept_title, pl.opponent);
				desc = c.getString(R.string.notification_playreply_inviteaccept_desc);
			}

			if (pl.getType() == PlayReplyNotification.TYPE_JOINED) {
				title = c.getString(R.string.notification_playreply_joined_title, pl.opponent);
				desc = c.getString(R.string.notification_playreply_joined_desc);
			}

			if (pl.getType() == PlayReplyNotification.TYPE_INVITE_DECLINE) {
				title = c.getString(R.string.notification_playreply_invitedecline_title, pl.opponent);
				desc = c.getString(R.string.notification_playreply_invitedecline_desc);
				// Of the reply types, only declined invites bypass the version check.
				isVisibleAllways = true;
			}

			toastMessage = title;

		} else if (typeS.equals(ChessNotificationCategories.DRAWOFFER)) {
			DrawOfferNotification pl = Mapper.object(payload, DrawOfferNotification.class);

			sameGameVersion = GameChessTable.sameGameVersion(gameId, pl.version);

			if (pl.getType() == DrawOfferNotification.TYPE_DRAW_OFFER) {
				title = c.getString(R.string.notification_drawoffer_offer_title);
				desc = c.getString(R.string.notification_drawoffer_offer_desc, pl.opponent);
			}

			if (pl.getType() == DrawOfferNotification.TYPE_DRAW_DECLINE) {
				title = c.getString(R.string.notification_drawoffer_decline_title);
				desc = c.getString(R.string.notification_drawoffer_decline_desc, pl.opponent);
			}

			toastMessage = desc;

		} else if (typeS.equals(ChessNotificationCategories.ENDGAME)) {
			EndgameNotification pl = Mapper.object(payload, EndgameNotification.class);

			sameGameVersion = GameChessTable.sameGameVersion(gameId, pl.version);

			if (pl.getType() == EndgameNotification.TYPE_CHECKMATE) {
				title = c.getString(R.string.notification_endgame_checkmate, pl.getOpponent());
			}

			if (pl.getType() == EndgameNotification.TYPE_STALEMATE) {
				title = c.getString(R.string.notification_endgame_stalemate, pl.getOpponent());
			}

			if (pl.getType() == EndgameNotification.TYPE_DRAWACCEPT) {
				title = c.getString(R.string.notification_endgame_drawaccept, pl.getOpponent());
			}

			if (pl.getType() == EndgameNotification.TYPE_RESIGN) {
				title = c.getString(R.string.notification_endgame_resign, pl.getOpponent());
			}
			if (pl.getType() == EndgameNotification.TYPE_DECLAREVICTORY) {
				title = c.getString(R.string.notification_endgame_victory, pl.getOpponent());
			}
			// ratings must hold at least four values, and each side's change is the difference of
			// one pair. For example, ratings {1510, 1500, 1490, 1500} give ptsYou -10 and ptsHim
			// +10.
			int ptsYou = pl.getRatings()[2] - pl.getRatings()[3];
			int ptsHim = pl.getRatings()[0] - pl.getRatings()[1];

			String ptsYouS = String.valueOf(ptsYou);
			// Zero and positive changes get a plus sign, so 0 shows as +0.
			if (ptsYou > -1) {
				ptsYouS = "+" + ptsYou;
			}
			String ptsHimS = String.valueOf(ptsHim);
			if (ptsHim > -1) {
				ptsHimS = "+" + ptsHim;
			}

			desc = c.getString(R.string.notification_endgame_ratings, ptsYouS, ptsHimS);

			toastMessage = title;

		} else {
			// Unknown categories produce nothing.
			return;
		}

		if (!sameGameVersion || isVisibleAllways) {
			boolean statusOn = PreferencesSettings.getNotificationPref(typeS, true);
			boolean toastOn = PreferencesSettings.getNotificationPref(typeS, false);

			boolean soundOn = PreferencesSettings.getNotificationSound(true);
			boolean vibeOn = PreferencesSettings.getNotificationVibe(true);
			// The record is stored and a sync broadcast is sent before notify, whichever way
			// notify then shows the push.
			c.getContentResolver().insert(NotificationProvider.URI_NOTIFICATION,
					NotificationTable.createContentValues(typeS, gameId, payload));

			Broadcast.sync(false, false, false, null);

			// Integer.parseInt needs a numeric category string. Because the category is used as
			// the notification id, a new notification of a category replaces the earlier one of
			// that category.
			notify(title, desc, toastMessage, counter, Integer.parseInt(typeS), intent, statusOn, toastOn, soundOn,
					vibeOn);
		}
	}

	private static void notify(final String title, final String desc, final String toastMessage, Integer num,
			Integer type, PendingIntent intent, final boolean statusOn, final boolean toastOn, boolean sound,
			boolean vibe) {

		// While the app is being viewed, no status-bar entry is made. The toast is posted to the
		// main looper so this also works from a worker thread, and a further sync broadcast is
		// sent there.
		if (ViewingAppTracker.isViewingApp()) {
			Handler h = new Handler(Looper.getMainLooper());
			h.post(new Runnable() {
				@Override
				public void run() {
					if (toastOn) {
						Toast.makeText(AzureApplication.get(), toastMessage, Toast.LENGTH_LONG).show();
					}
					Broadcast.sync(false, false, false, null);
				}
			});

		} else if (title != null && statusOn) {
			Context c = AzureApplication.get();

			NotificationCompat.Builder b = getBuilder();
			b.setContentTitle(title);
			b.setContentText(desc);
			// num is null for categories without a counter, which leaves the number unset.
			if (num != null) {
				b.setNumber(num);
			}
			// The ticker joins title and description on two lines when a description exists.
			String ticker = title;
			if (desc != null) {
				ticker += "\n" + desc;
			}
			b.setTicker(ticker);
			if (vibe) {
				b.setDefaults(Notification.DEFAULT_VIBRATE);
			}
			if (sound) {
				// The sound URI points at the bundled raw notification resource by its numeric id.
				b.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + c.getPackageName() + "/raw/"
						+ R.raw.notification));
			}

			b
					.setContentIntent(intent == null ? PendingIntent.getActivity(c, 0, new Intent(c, StartActivity.class),
							0) : intent);

			NotificationManager m = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
			m.notify(type, b.build());
		}
	}

	/**
	 * Removes every notification this app has posted, in all categories.
	 */
	public static void cancelAllNotifications() {
		NotificationManager m = (NotificationManager) AzureApplication.get().getSystemService(
				Context.NOTIFICATION_SERVICE);
		m.cancelAll();
	}

	private static NotificationCompat.Builder getBuilder() {
		Context c = AzureApplication.get();

		NotificationCompat.Builder b = new NotificationCompat.Builder(c);
		// A small icon is set on every builder, as status-bar notifications need one.
		b.setSmallIcon(R.drawable.ic_stat_status_icon);
		return b;
	}
}
