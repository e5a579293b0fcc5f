/*
 * Static helpers that start app screens, outside web pages and share sheets, and that send game,
 * chat, account and logout requests to the server. Each request method builds a request object and
 * sends it with Network.post or Network.get, using a URL from PreferencesURL. It also passes an
 * anonymous subclass of one of the private listener classes at the bottom, and that subclass
 * supplies the activity the listener reports to. The listeners turn server answers into toasts,
 * dialogs or activity changes. The logout listener also wipes stored login, sync and database data
 * and returns to the login screen, on a failed request as well as a successful one.
 */
package garrerio.android.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.android.activity.LoggedInActivity;
import garrerio.android.activity.RootActivity;
import garrerio.android.activity.main.MainActivity;
import garrerio.android.activity.main.leaderboard.LeaderboardActivity_;
import garrerio.android.activity.main.play.PlayActivity;
import garrerio.android.activity.newgame.NewGameActivity;
import garrerio.android.activity.profile.ProfileActivity_;
import garrerio.android.db.Database;
import garrerio.android.db.provider.GameChessProvider;
import garrerio.android.db.table.PlayerTable;
import garrerio.android.dialog.DialogFactory;
import garrerio.android.dialog.NoGamesFoundDialog;
import garrerio.android.dialog.OpenGamesDialogFragment;
import garrerio.android.dialog.RandomChallengeDialogFragment;
import garrerio.android.net.ErrorHandlingRequestListener;
import garrerio.android.net.Network;
import garrerio.android.net.RequestListener;
import garrerio.android.note.PushManager;
import garrerio.android.payment.Upgrade;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.prefs.PreferencesMarketplace;
import garrerio.android.prefs.PreferencesSync;
import garrerio.android.prefs.PreferencesURL;
import garrerio.android.prefs.PreferencesVersion;
import garrerio.android.util.ResourceUtil;
import garrerio.android.validation.PasswordValidator;
import garrerio.android.validation.ValidateComponentUtil;
import garrerio.gameengine.chess.log.ChessMoveLog;
import garrerio.gameengine.chess.log.MoveLogUtil;
import garrerio.pojo.ChangePasswordRequest;
import garrerio.pojo.ChangePasswordResponse;
import garrerio.pojo.ChessAnswerInviteRequest;
import garrerio.pojo.ChessAnswerInviteResponse;
import garrerio.pojo.ChessChatRequest;
import garrerio.pojo.ChessChatResponse;
import garrerio.pojo.ChessDeleteGameRequest;
import garrerio.pojo.ChessDeleteGameResponse;
import garrerio.pojo.ChessEarlyFinishRequest;
import garrerio.pojo.ChessEarlyFinishResponse;
import garrerio.pojo.ChessJoinGameRequest;
import garrerio.pojo.ChessJoinGameResponse;
import garrerio.pojo.ChessOpenGamesResponse;
import garrerio.pojo.LogoutRequest;
import garrerio.pojo.LogoutResponse;
import garrerio.pojo.RandomPlayerResponse;
import garrerio.pojo.data.GameChessPOJO;
import garrerio.pojo.data.PlayerPOJO;

import com.android.volley.VolleyError;
import com.facebook.Session;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.games.GamesClient;

/**
 * NewApi warnings are suppressed for calls such as View.setActivated, which showGame guards with
 * PreferencesVersion.isHolo rather than an SDK level check.
 */
@SuppressLint("NewApi")
public final class ActivityProcesses {

	// ----------- play and MainActivity

	public static void showGame(long gameId, boolean history, RootActivity activity, View clickedGameRow) {
		// On large tablets the game opens in MainActivity's own layout instead of a new activity,
		// so on this path the caller must be a MainActivity or the cast fails.
		if (ResourceUtil.isLargeTablet()) {
			// VIEW GAME IN THIS LAYOUT ! If it's a game, else simple activity.

			Long currentGameId = ((MainActivity) activity).currentGameId;
			// A null currentGameId means no game is shown yet; otherwise tapping the game already
			// shown, for example id 7 while 7 is open, does nothing.
			if ((currentGameId == null) || (!currentGameId.equals(gameId))) {

				((MainActivity) activity).showGame(gameId, history);
				
				if (PreferencesVersion.isHolo()) {
					// Marks the tapped row as selected so the list shows which game fills the
					// pane.
					clickedGameRow.setActivated(true);
				}
			}
		} else {
			// On smaller screens PlayActivity is started by action with the game's content URI as
			// a string extra, so game 42 gives URI_GAMECHESS followed by "/42".
			Intent startgame = new Intent(PlayActivity.ACTION_VIEWGAME);
			startgame.putExtra("history", history);
			startgame.putExtra("uri", Uri.withAppendedPath(GameChessProvider.URI_GAMECHESS,
					String.valueOf(gameId)).toString());
			activity.startActivity(startgame);
		}
	}

	// ----------- player profile

	public static void showOwnProfile(Activity parentActivity) {
		// Your own profile uses the stored login username, is not loaded from the database and is
		// not flagged as opened from the leaderboard.
		showProfile(PreferencesLogin.getUsername(), false, false, parentActivity);
	}

	public static void showProfile(String username, boolean loadFromDb, boolean fromLeaderboardTable, Activity from) {
		Intent profile = new Intent(from, ProfileActivity_.class);
		// The editable flag is set to true for every profile opened here, whichever username is
		// passed.
		profile.putExtra("editable", true);
		profile.putExtra("username", username);
		profile.putExtra("loadFromDb", loadFromDb);
		profile.putExtra("leaderboard", fromLeaderboardTable);
		from.startActivity(profile);
	}

	// ----------- requests

	public static void earlyFinish(final GameChessWrapper wrapper, final int type, final Boolean answer,
			final RootActivity activity) {
		// The request is sent only when checkCurrentVersion returns false; answerInvite,
		// deleteGame and addChat use the same guard.
		if (!PreferencesVersion.checkCurrentVersion(false, activity)) {

			ChessEarlyFinishRequest req = new ChessEarlyFinishRequest();
			req.setId(wrapper.pojo.id);
			req.setType(type);
			// answer is a Boolean and may be null; type and answer are also handed to the listener
			// so onSuccess can choose between a toast and a result dialog.
			req.setDrawAnswer(answer);

			Network.post(
					req,
					ChessEarlyFinishResponse.class,
					new ChessEarlyFinishRequestListener(wrapper, type, answer) {

						// The listener keeps no activity field, so each call site overrides
						// getRootActivity to return the activity captured from its arguments.
						@Override
						public RootActivity getRootActivity() {
							return activity;
						}
					}, PreferencesURL.get("/service/secured/chess/earlyFinish"), true);

		}
	}

	public static void answerInvite(final boolean accept, final long id, final RootActivity activity) {
		if (!PreferencesVersion.checkCurrentVersion(false, activity)) {

			ChessAnswerInviteRequest req = new ChessAnswerInviteRequest();
			req.setId(id);
			req.setAccept(accept);

			Network.post(
					req,
					ChessAnswerInviteResponse.class,
					new ChessAnswerInviteRequestListener() {

						@Override
						public RootActivity getRootActivity() {
							return activity;
						}
					}, PreferencesURL.get("/service/secured/chess/answerInvite"), true);

		}
	}

	public static void deleteGame(final long id, final boolean finishActivityOnSuccess, final RootActivity activity) {
		if (!PreferencesVersion.checkCurrentVersion(false, activity)) {

			ChessDeleteGameRequest req = new ChessDeleteGameRequest();
			req.setId(id);

			// finishActivityOnSuccess travels to the listener, which decides after a successful
			// delete whether to close the calling screen.
			Network.post(
					req,
					ChessDeleteGameResponse.class,
					new ChessDeleteGameRequestListener(finishActivityOnSuccess) {

						@Override
						public RootActivity getRootActivity() {
							return activity;
						}
					}, PreferencesURL.get("/service/secured/chess/delete"), true);

		}
	}

	public static void joinGame(GameChessPOJO game, final MainActivity activity) {
		ChessJoinGameRequest req = new ChessJoinGameRequest();
		req.setId(game.getId());

		// The opponent is whichever seat of the open game is filled: the white id when set,
		// otherwise the black id, and it is used only in the success toast.
		String opponent = (game.getPlayerWhiteId() != null) ? game.getPlayerWhiteId() : game.getPlayerBlackId();

		Network.post(
				req,
				ChessJoinGameResponse.class,
				new ChessJoinGameRequestListener(opponent) {

					@Override
					public RootActivity getRootActivity() {
						return activity;
					}
				}, PreferencesURL.get("/service/secured/chess/joinGame"), true);
	}

	/**
	 * No version check is made here; the listener keeps newPassword so it can store it once the
	 * server confirms the change.
	 */
	public static void changePassword(String oldPassword, final String newPassword, final Activity activity) {
		ChangePasswordRequest req = new ChangePasswordRequest();
		req.setCurrentPassword(oldPassword);
		req.setNewPassword(newPassword);

		Network.post(
				req,
				ChangePasswordResponse.class,
				new ChangePasswordRequestListener(newPassword) {

					@Override
					public Activity getActivity() {
						return activity;
					}
				}, PreferencesURL.get("/service/secured/admin/changePassword"), true);
	}

	public static void addChat(Long id, final RootActivity activity, final TextView textView) {
		if (!PreferencesVersion.checkCurrentVersion(false, activity)) {

			ChessChatRequest req = new ChessChatRequest();
			req.setId(id);
			// The text is read when sending; the listener clears this same TextView only on
			// success, so a failed send keeps the typed message.
			req.setMessage((textView.getText().toString()));
			Network.post(
					req,
					ChessChatResponse.class,
					new ChessChatRequestListener(textView) {

						@Override
						public RootActivity getRootActivity() {
							return activity;
						}
					}, PreferencesURL.get("/service/secured/chess/chat"), true);
		}
	}

	// ------------ Logout

	public static void logout(final RootActivity activity) {
		// The Facebook session is closed and its token cleared before the server call, so this
		// happens whatever the logout request returns.
		Session facebookSession = Session.getActiveSession();
		if (facebookSession != null) {
			facebookSession.closeAndClearTokenInformation();
		}

		// APX and username are read now, because the listener clears the login preferences once
		// the request finishes.
		String apx = PreferencesLogin.getAPX();
		String username = PreferencesLogin.getUsername();

		LogoutRequest req = new LogoutRequest();
		req.setApx(apx);
		req.setUsername(username);

		Network.post(
				req,
				LogoutResponse.class,
				new LogoutRequestListener() {

					@Override
					public RootActivity getRootActivity() {
						return activity;
					}
				}, PreferencesURL.get("/service/secured/admin/logout"), true);
	}

	// ----------

	public static void openGames(final MainActivity activity) {
		// A GET with no request body; the listener decides from the response which of two dialogs
		// to add.
		Network.get(
				null,
				ChessOpenGamesResponse.class,
				new ErrorHandlingRequestListener<ChessOpenGamesResponse>(true, true) {

					@Override
					protected void onSuccess(ChessOpenGamesResponse res) {
						// A null list and an empty list both lead to NoGamesFoundDialog.
						if ((res.getOpenGames() != null) && (res.getOpenGames().size() > 0)) {
							FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
							ft.add(OpenGamesDialogFragment.newInstance(res.getOpenGames(), res.getOpenPlayers()),
									"openGames");
							// commitAllowingStateLoss is used because the response can arrive
							// after the activity saved its state, where a plain commit throws
							// IllegalStateException.
							ft.commitAllowingStateLoss();
						} else {
							FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
							ft.add(NoGamesFoundDialog.newInstance(), "noGames");
							ft.commitAllowingStateLoss();
						}

					}

					@Override
					public int getSendString() {
						return R.string.Searching_3dot;
					}

					@Override
					public RootActivity getRootActivity() {
						return activity;
					}
				}, PreferencesURL.get("/service/secured/chess/openGames"), true);
	}

	public static void randomChallenge(final MainActivity activity) {
		Network.get(
				null,
				RandomPlayerResponse.class,
				new ErrorHandlingRequestListener<RandomPlayerResponse>(true, true) {

					@Override
					protected void onSuccess(RandomPlayerResponse res) {

						FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
						// The random player from the response goes straight into the challenge
						// dialog fragment, tagged "random".
						ft.add(RandomChallengeDialogFragment.newInstance(res.getPlayer()), "random");
						ft.commitAllowingStateLoss();
					}

					@Override
					public int getSendString() {
						return R.string.Searching_3dot;
					}

					@Override
					public RootActivity getRootActivity() {
						return activity;
					}
				}, PreferencesURL.get("/service/secured/player/random"), true);
	}

	// ----------

	public static void showForum(Activity from) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The forum address comes from a string resource and opens in whatever app handles
		// ACTION_VIEW for it.
		intent.setData(Uri.parse(from.getString(R.string.url_forum)));
		from.startActivity(intent);
	}

	public static void showFacebookPage(Activity from) {
		Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
		facebookIntent.setData(Uri.parse(from.getString((R.string.url_facebook_page))));
		from.startActivity(facebookIntent);
	}

	public static void showTwitterPage(Activity from) {
		Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
		twitterIntent.setData(Uri.parse(from.getString(R.string.url_twitter_page)));
		from.startActivity(twitterIntent);
	}

	public static void showNewGame(boolean opponentUnknown, String opponentName, Activity from) {
		Intent startnewgame = new Intent(from, NewGameActivity.class);
		// The invite flag and opponent name are added only when opponentUnknown is true; otherwise
		// opponentName is ignored.
		if (opponentUnknown) {
			startnewgame.putExtra("invite", true);
			if (opponentName != null) {
				startnewgame.putExtra("opponent", opponentName);
			}
		}
		from.startActivity(startnewgame);
	}

	public static void exportChessGame(GameChessPOJO game, PlayerPOJO user, String opponent, ChessMoveLog log, Activity activity) {

		// Res string
		String result = "*";
		// The result field holds the winner's player id: a match with the white id gives "1-0", a
		// match with the black id gives "0-1", any other non-null value gives a draw "1/2-1/2",
		// and null keeps "*" for an unfinished game. For example, a result of "w1" in a game where
		// white is "w1" gives "1-0".
		if (game.getResult() != null) {
			if (game.getResult().equals(game.getPlayerWhiteId())) {
				result = "1-0";
			} else if (game.getResult().equals(game.getPlayerBlackId())) {
				result = "0-1";
			} else {
				result = "1/2-1/2";
			}
		}

		// creating string
		String pgn = MoveLogUtil.createPGN(log, 8, false, game.getCreated(), "?",
				"www.chesspresso.net", "0", game.getPlayerWhiteId(), game.getPlayerBlackId(), result);

		// The PGN text built above becomes the body of a send intent, with the opponent's name in
		// the subject.
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[" + activity.getString(R.string.app_name) + "] "
				+ activity.getString(R.string.email_export, opponent));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, pgn);

		// The PGN MIME type lets the chooser offer apps that accept chess game files as well as
		// general send targets.
		emailIntent.setType("application/x-chess-pgn");
		activity.startActivity(Intent.createChooser(emailIntent, activity.getResources().getText(R.string.Export_Game)));
	}

	// ----------

	public static void showUpgradeActivity(Activity activity, String message, String origin) {
		// The tracker context must be set before getTracker is used; custom dimension 1 records
		// where the upgrade screen was opened from, and it is set before the view is sent so the
		// view carries it.
		EasyTracker.getInstance().setContext(activity);
		EasyTracker.getTracker().setCustomDimension(1, origin);
		EasyTracker.getTracker().sendView("upgrade_screen");

		Intent upgrade = new Intent(activity, Upgrade.getUpgradeActivity());
		upgrade.putExtra("message", message);
		// Started for a result with REQUESTCODE_UPGRADE so the calling activity can recognise the
		// return in onActivityResult.
		activity.startActivityForResult(upgrade, Upgrade.REQUESTCODE_UPGRADE);
	}

	// ----------

	public static void showLeaderboardActivity(final LoggedInActivity activity) {
		// The three-way chooser appears only while the games client exists and is connected;
		// otherwise the internal leaderboard opens directly.
		if (activity.getGamesClient() != null && activity.getGamesClient().isConnected()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			String[] selection = new String[] {
					activity.getString(R.string.leaderboard_select_internal),
					activity.getString(R.string.leaderboard_select_gp1),
					activity.getString(R.string.leaderboard_select_gp2) };

			builder.setItems(selection, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the index into selection, so 1 is the Play Games rating board, 2
					// the win, lose and draw board, and 0 falls to default, the internal board.
					switch (which) {
						case 1: // gp elo
							activity.startActivityForResult(activity.getGamesClient().getLeaderboardIntent(activity.getString(R.string.gms_leaderboard_elo)), 0);
							break;

						case 2: // gp win lose draw
							activity.startActivityForResult(activity.getGamesClient().getLeaderboardIntent(activity.getString(R.string.gms_leaderboard_wld)), 0);
							break;

						default: // internal
							Intent startLeader = new Intent(activity, LeaderboardActivity_.class);
							activity.startActivity(startLeader);
							break;
					}
				}
			});
			builder.show();

		} else {
			Intent startLeader = new Intent(activity, LeaderboardActivity_.class);
			activity.startActivity(startLeader);
		}
	}
	
	// ------------
	
	public static void showAchievements(MainActivity activity, GamesClient client) {
		activity.startActivityForResult(client.getAchievementsIntent(), 345);
	}

	public static void showMarketplacePage(String pkg, Context c) {

		String marketURL = PreferencesMarketplace.getMarketplace().getMarketplaceAppURL();
		// String.replace swaps every "%s" in the marketplace URL template for the package name.
		marketURL = marketURL.replace("%s", pkg);

		Intent rateIntent = new Intent(Intent.ACTION_VIEW);
		rateIntent.setData(Uri.parse(marketURL));

		c.startActivity(rateIntent);
	}

	public static void showMarketplacePage(Context c) {
		// Opens the marketplace page of this app's own package.
		showMarketplacePage(c.getPackageName(), c);
	}

	public static void changePassword(final Activity activity) {
		// The form is inflated with no parent because the dialog takes it as its content view.
		View form = activity.getLayoutInflater().inflate(R.layout.change_password, null);
		final EditText current = (EditText) form.findViewById(R.id.vCurrentPassword);
		final EditText next = (EditText) form.findViewById(R.id.vNewPassword);
		ValidateComponentUtil.addValidationListener(current);
		ValidateComponentUtil.addValidationListener(next);

		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.Change_Password).setView(form)
				.setPositiveButton(R.string.OK, null).setNegativeButton(R.string.Cancel, null).show();
		// Set after show, so that a password the validator refuses keeps the dialog open.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String oldPassword = current.getText().toString();
				String newPassword = next.getText().toString();
				// The current password is validated in its own statement so both fields are always
				// checked and marked, since the && in the next line would otherwise skip one; a
				// null result means valid.
				boolean validCurrent = PasswordValidator.validateEditText(oldPassword, current) == null;
				if (PasswordValidator.validateEditText(newPassword, next) == null && validCurrent) {
					dialog.dismiss();
					// The dialog closes before the request is sent, and the three-argument
					// changePassword posts it.
					changePassword(oldPassword, newPassword, activity);
				}
			}
		});
	}

	// =======================================================================================================

	private static abstract class ChangePasswordRequestListener extends RequestListener<ChangePasswordResponse> {

		/**
		 * The new password is kept until the response arrives, because it is saved to preferences
		 * only after the server confirms the change.
		 */
		private String newPassword;

		public ChangePasswordRequestListener(String newPassword) {
			super();
			this.newPassword = newPassword;
		}

		@Override
		public void onResponse(ChangePasswordResponse res) {
			// When isChanged is false there is neither a toast nor a saved password.
			if (res.isChanged()) {
				Toast.makeText(getActivity(), R.string.password_changed, Toast.LENGTH_LONG).show();
				PreferencesLogin.setSavedPassword(newPassword);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Every network error shows the same generic toast; this listener extends plain
			// RequestListener rather than ErrorHandlingRequestListener.
			Toast.makeText(getActivity(), R.string.error_1000, Toast.LENGTH_LONG).show();
		}

		/**
		 * Provided by the anonymous subclass in changePassword, which returns the activity that
		 * opened the dialog.
		 */
		public abstract Activity getActivity();
	}

	private static abstract class ChessAnswerInviteRequestListener extends ErrorHandlingRequestListener<ChessAnswerInviteResponse> {

		public ChessAnswerInviteRequestListener() {
			super(true, true);
		}

		@Override
		public void onSuccess(ChessAnswerInviteResponse res) {
			// A non-empty deleted list means the invite was declined, and an empty one means it
			// was accepted.
			Toast.makeText(getRootActivity(), (res.getDeleted().size() > 0) ? R.string.toast_invite_declined : R.string.toast_invite_accepted,
					Toast.LENGTH_LONG).show();
		}
	}

	private static abstract class ChessChatRequestListener extends ErrorHandlingRequestListener<ChessChatResponse> {

		TextView textView;

		public ChessChatRequestListener(TextView textView) {
			super(true, true);
			this.textView = textView;
		}

		@Override
		public void onSuccess(ChessChatResponse res) {
			// Clears the input only after the server accepted the message.
			textView.setText("");
		}
	}

	private static abstract class ChessDeleteGameRequestListener extends ErrorHandlingRequestListener<ChessDeleteGameResponse> {

		boolean finishActivityOnSuccess;

		public ChessDeleteGameRequestListener(boolean finishActivityOnSuccess) {
			super(true, true);
			this.finishActivityOnSuccess = finishActivityOnSuccess;
		}

		@Override
		public void onSuccess(ChessDeleteGameResponse res) {
			Toast.makeText(getRootActivity(), R.string.toast_game_deleted, Toast.LENGTH_LONG).show();
			// The screen is closed only when the caller asked for it and the device is not a large
			// tablet, where the game sits inside MainActivity, as in showGame.
			if (finishActivityOnSuccess && !getRootActivity().isLargeTablet()) {
				getRootActivity().finish();
			}
		}
	}

	private static abstract class ChessEarlyFinishRequestListener extends ErrorHandlingRequestListener<ChessEarlyFinishResponse> {

		GameChessWrapper wrapper;
		int type;
		Boolean answer;

		public ChessEarlyFinishRequestListener(GameChessWrapper wrapper, int type, Boolean answer) {
			super(true, true);
			this.wrapper = wrapper;
			this.type = type;
			this.answer = answer;
		}

		@Override
		public void onSuccess(ChessEarlyFinishResponse res) {
			// A draw offer only shows a toast, while any other type shows a result dialog chosen
			// by the end-game status.
			switch (type) {
				case ChessEarlyFinishRequest.TYPE_DRAW_OFFER:

					Toast.makeText(getRootActivity(), R.string.gamestatus_drawoffered, Toast.LENGTH_LONG).show();
					break;

				default:
					// Both players are read from the local PlayerTable by the ids the wrapper
					// holds, so the dialog can show them beside the rating changes.
					PlayerPOJO currentUser = PlayerTable.getPlayer(wrapper.getCurrentUser());
					PlayerPOJO opponentUser = PlayerTable.getPlayer(wrapper.getOpponent());

					// A status other than draw, resignation or declared victory shows no dialog.
					switch (res.getEndGameStatus()) {
						case ChessEarlyFinishResponse.ENDGAME_DRAW:
							DialogFactory.createGameFinishedDialog(R.string.finished_draw_title, R.string.finished_draw_message,
									res.getPlayerNewRating(), res.getPlayerOldRating(), res.getOpponentNewRating(),
									res.getOpponentOldRating(), currentUser,
									opponentUser, getRootActivity(), getRootActivity()).show();
							break;
						case ChessEarlyFinishResponse.ENDGAME_RESIGNED:
							DialogFactory.createGameFinishedDialog(R.string.finished_resign_title, R.string.finished_resign_message,
									res.getPlayerNewRating(), res.getPlayerOldRating(), res.getOpponentNewRating(), res.getOpponentOldRating(),
									currentUser, opponentUser,
									getRootActivity(), getRootActivity()).show();
							break;
						case ChessEarlyFinishResponse.ENDGAME_DECLAREDVICTORY:
							DialogFactory.createGameFinishedDialog(R.string.finished_victory_title, R.string.finished_victory_message,
									res.getPlayerNewRating(), res.getPlayerOldRating(), res.getOpponentNewRating(), res.getOpponentOldRating(),
									currentUser, opponentUser,
									getRootActivity(), getRootActivity()).show();
							break;
					}
					break;
			}
		}
	}

	private static abstract class ChessJoinGameRequestListener extends ErrorHandlingRequestListener<ChessJoinGameResponse> {

		private String opp;

		public ChessJoinGameRequestListener(String opp) {
			super(true, true);
			this.opp = opp;
		}

		@Override
		public void onSuccess(ChessJoinGameResponse res) {
			Toast.makeText(getRootActivity(), getRootActivity().getString(R.string.toast_game_created_joined, opp),
					Toast.LENGTH_LONG).show();
		}

	}

	private static abstract class LogoutRequestListener extends ErrorHandlingRequestListener<LogoutResponse> {

		public LogoutRequestListener() {
			super(true, true);
		}

		@Override
		public void onSuccess(LogoutResponse res) {

			// Google+ is disconnected only when the activity is a LoggedInActivity that owns a
			// Plus client.
			if (getRootActivity() instanceof LoggedInActivity) {
				LoggedInActivity activity = (LoggedInActivity) getRootActivity();

				// Disconnect the Google+ API
				if ((activity.getPlusClient() != null)
						&& (activity.getPlusClient().isConnected() || activity.getPlusClient().isConnecting())) {
					// Failures while disconnecting are printed and ignored, so the local logout
					// below still runs.
					try {
						activity.getPlusClient().clearDefaultAccount();
						activity.getPlusClient().disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Clear preferences and delete all database entries
			PreferencesLogin.clear(AzureApplication.get());
			// Sync preferences and all database rows go along with the login data, so no game or
			// player data remains for the next login.
			PreferencesSync.clear(AzureApplication.get());
			Database.wipeData(AzureApplication.get());

			// Unregisters push notifications so this device stops getting them for the old
			// account.
			PushManager.unregister();

			// The login screen starts before this activity finishes, so the user lands on the
			// login screen.
			getRootActivity().startActivity(new Intent(getRootActivity(), LoginProcess.getLoginActivity()));
			getRootActivity().finish();
		}

		@Override
		protected boolean showErrorOnFail() {
			// Error display is switched off, because a failed logout is handled like a successful
			// one.
			return false;
		}

		@Override
		public void onErrorResponse(VolleyError e) {
			// Any error runs onSuccess, so the user is always logged out locally; the null
			// response is never read there.
			onSuccess(null);
		}

		@Override
		public int getSendString() {
			// Supplies the logout message string as the listener's send string.
			return R.string.modal_logout;
		}
	}

}
