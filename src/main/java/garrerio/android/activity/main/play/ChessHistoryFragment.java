/*
 * Replays a chess game move by move. Loader 0 reads the game row and hands its move log to a
 * HistoryResolver, which builds one board per position and calls back onHistoryCreated. After that
 * callback, refreshBoard draws the board at currentPos and highlights the move that led to it.
 * Loader 1 reads the game's chat status row, which drives the chat icon together with the options
 * menu. initMenus runs from both the board load and menu creation because either may come first.
 * The menu steps through positions, rotates or exports the board, or returns to the live game. A
 * background spinner shown at start is hidden once the history is drawn.
 */
package garrerio.android.activity.main.play;

import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.component.FadeInNetworkImageView;
import garrerio.android.db.provider.ChatStatusProvider;
import garrerio.android.db.table.GameChessTable;
import garrerio.android.db.table.PlayerTable;
import garrerio.android.logic.ActivityProcesses;
import garrerio.android.logic.GameChessDisplayLogic;
import garrerio.android.logic.GameChessWrapper;
import garrerio.android.net.BitmapLruCache;
import garrerio.android.net.Network;
import garrerio.android.prefs.PreferencesSettings;
import garrerio.checkerboard.Position;
import garrerio.checkerboard.android.BoardStyle;
import garrerio.checkerboard.android.CheckerboardUI;
import garrerio.checkerboard.android.SelectType;
import garrerio.checkerboard.android.TakenPiecesUI;
import garrerio.gameengine.chess.BoardController;
import garrerio.gameengine.chess.ChessMove;
import garrerio.gameengine.chess.element.ChessBoard;
import garrerio.gameengine.chess.log.ChessMoveLog;
import garrerio.gameengine.chess.log.MoveLogUtil;
import garrerio.pojo.data.GameChessPOJO;
import garrerio.pojo.data.PlayerPOJO;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.toolbox.ImageLoader;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(value=R.layout.chess_play_layout)
public class ChessHistoryFragment extends PlayFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, HistoryResolver.HistoryResolverListener {

	private Uri gameUri;
	private GameChessPOJO gamePojo;
	private GameChessWrapper gameWrapper;
	/**
	 * Created with this fragment as its listener. Its move log and boards are the source for every
	 * redraw.
	 */
	private HistoryResolver historyResolver = new HistoryResolver(this);
	private ChessBoard board;
	private CheckerboardUI boardGraphic;
	private Point lastMoveFrom;
	private Point lastMoveTo;
	/**
	 * lastMove is the number of moves in the log, which is the highest position. currentPos is the
	 * position shown, from 0 for the start up to lastMove, and stays null until the first refresh.
	 */
	private Integer lastMove;
	private Integer currentPos;
	private Uri chatStatusUri;
	/**
	 * The last chat status cursor, kept so initMenus can use it when the menu is created after the
	 * load.
	 */
	private Cursor chatStatusCursor;
	private MenuItem menuBoardCurrent;
	private MenuItem menuChatMessage;
	private ImageLoader mImageLoader;
	private BitmapLruCache mImageCache;
	
	@ViewById LinearLayout vBoardContainer;
	@ViewById TakenPiecesUI vTakenTop;
	@ViewById TakenPiecesUI vTakenBottom;
	@ViewById TextView vPreviousMoves;
	@ViewById TextView vOpponentName;
	@ViewById TextView vGameType;
	@ViewById TextView vOpponentStatus;
	@ViewById TextView vOpponentSubStatus;
	@ViewById ImageView vOpponentCountry;
	@ViewById LinearLayout vOpponentCountryWrapper;
	@ViewById FadeInNetworkImageView vPhotoGoogle;
	@ViewById FrameLayout vPhotoBorder;
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Id 0 loads the game and id 1 loads the chat status. onCreateLoader builds them from
        // gameUri and chatStatusUri.
        getLoaderManager().initLoader(0, null, this);
		getLoaderManager().initLoader(1, null, this);
		mImageCache = new BitmapLruCache();
		mImageLoader = new ImageLoader(Network.getRequestQueue(), mImageCache);
		// Stays shown until onHistoryCreated has drawn the board.
		getLoggedInActivity().showContentBackgroundSpinner(true);
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (loader.getId() == 0) {
			initBoard(cursor);
		}
		if (loader.getId() == 1) {
			initChatIcon(cursor);
		}
	}

	private void initChatIcon(Cursor cursor) {
		chatStatusCursor = cursor;
		flashChatIcon(chatStatusCursor, menuChatMessage);
	}
	
	private void initBoard(Cursor cursor) {
		// A sync removes and inserts the row again: the empty load between is skipped
		if (!cursor.moveToFirst()) {
			return;
		}
		gamePojo = GameChessTable.getPOJO(cursor);
		gameWrapper = new GameChessWrapper(gamePojo);
		historyResolver.setMoveLog(MoveLogUtil.stringToMoveLog(gamePojo.getMoveLog()));
		// The board is oriented from the current user's side.
		boardGraphic.settings.blackOnBottom = gameWrapper.getCurrentUserColor();
		// The board is not drawn here. refreshBoard runs when the resolver reports through
		// onHistoryCreated.
		historyResolver.execute();
		setOpponentStatus(cursor);
		initMenus();
	}

	@Override
	public void onHistoryCreated() {
		// Errors while refreshing are ignored
		try {
			refreshBoard();
			getLoggedInActivity().showContentBackgroundSpinner(false);
		} catch (Exception e) {}
	}
	
	private void refreshBoard() {
		ChessMoveLog moveLog = historyResolver.getMoveLog();
		lastMove = moveLog.getMoves().size();
		// Only the first refresh jumps to the latest position. Later reloads keep whatever
		// position the user stepped to.
		if (currentPos == null) {
			currentPos = moveLog.getMoves().size();
		}
		// Position n shows the board after n moves. With 3 moves, position 3 is the final board
		// and position 0 is the start.
		board = historyResolver.getBoards().get(currentPos);
		if (board != null) {
			// The taken-piece rows are refilled from this board, passing false for the bottom row
			// and true for the top row.
			vTakenBottom.addPieces(BoardController.getAllTakenPiecesAsString(board, false));
			vTakenTop.addPieces(BoardController.getAllTakenPiecesAsString(board, true));
			boardGraphic.populateSquares(board);
			// Permanent selections are cleared too, so the previous position's last-move marks do
			// not remain.
			clearAllSelections(true);
			ChessMove move = null;
			// The move leading to position n is entry n-1 of the log, so position 3 highlights
			// entry 2. Position 0 has no move, so both marks become null.
			if (currentPos > 0)
				move = moveLog.getMoves().get(currentPos - 1);
			if (move != null) {
				Position posF = move.getFrom();
				Position posT = move.getTo();
				lastMoveFrom = new Point(posF.getX(), posF.getY());
				lastMoveTo = new Point(posT.getX(), posT.getY());
			} else {
				lastMoveFrom = null;
				lastMoveTo = null;
			}
			boardGraphic.addSelected(lastMoveFrom, SelectType.LAST_FROM);
			boardGraphic.addSelected(lastMoveTo, SelectType.LAST_TO);
		}
	}
	
	private void setOpponentStatus(Cursor cursor) {
		// The opponent's player row is looked up only when the game names an opponent. Otherwise
		// null is passed to the display logic.
		GameChessDisplayLogic displayLogic = GameChessDisplayLogic.get(gameWrapper, gameWrapper.getOpponent() != null?PlayerTable.getPlayer(gameWrapper.getOpponent()):null, getActivity());
		vOpponentName.setText(displayLogic.usernameAndRating);
		vOpponentName.setSelected(true);
		vOpponentStatus.setVisibility(displayLogic.statusVisibility);
		vOpponentStatus.setText(displayLogic.statusText);
		vOpponentStatus.setTextColor(displayLogic.statusColor);
		vOpponentSubStatus.setText(displayLogic.subtitleText);
		vGameType.setText(displayLogic.gameTypeText);
		vGameType.setTextColor(displayLogic.gameTypeColor);
		vOpponentCountry.setImageResource(displayLogic.countryImg);
		vOpponentCountryWrapper.setVisibility(displayLogic.countryVisibility);
		PlayerPOJO player = displayLogic.opponent;
		// A non-empty Google id loads that profile photo through mImageLoader. Otherwise only the
		// photo border is shown.
		boolean googlePlus = player.getGoogleId() != null && !player.getGoogleId().equals("");
		if (googlePlus) {
			showGooglePhoto(player.getGoogleId());
		} else {
			showBlankPhoto();
		}
	}

	private void showGooglePhoto(String googleId) {
		vPhotoBorder.setVisibility(View.VISIBLE);
		vPhotoGoogle.setVisibility(View.VISIBLE);
		vPhotoGoogle.setImageUrl("https://profiles.google.com/s2/photos/profile/" + googleId, mImageLoader);
	}
	
	private void showBlankPhoto() {
		vPhotoBorder.setVisibility(View.VISIBLE);
	}

	@OptionsItem
	void menuStart() {
		currentPos = 0;
		refreshBoard();
	}
	
	@OptionsItem
	void menuBack() {
		// Stepping stops at 0 and at lastMove. The board is redrawn even when the position did not
		// change.
		if (currentPos != null && currentPos > 0)
			currentPos--;
		refreshBoard();
	}
	
	@OptionsItem
	void menuForward() {
		if (currentPos != null && currentPos < lastMove)
			currentPos++;
		refreshBoard();
	}
	
	@OptionsItem
	void menuEnd() {
		currentPos = lastMove;
		refreshBoard();
	}
	
	@OptionsItem
	void menuBoardCurrent() {
		// On phones the board opened this history and waits under it in the back stack
		if (!isLargeTablet() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getActivity().getSupportFragmentManager().popBackStack();
			return;
		}
		// Otherwise the live board fragment replaces this one in the content pane, using the same
		// game uri. commitAllowingStateLoss lets the commit run even after the activity state is
		// saved.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		Bundle args = new Bundle();
		args.putString("uri", gameUri.toString());
		Fragment frag = new ChessPlayFragment_();
		frag.setArguments(args);
		transaction.replace(R.id.vContentPane, frag);
		transaction.commitAllowingStateLoss();
	}

	@OptionsItem
	void menuRotate() {
		boardGraphic.rotate();
	}
	
	@OptionsItem
	void menuExport() {
		ActivityProcesses.exportChessGame(gamePojo, PlayerTable.getPlayer(gameWrapper.getCurrentUser()), gameWrapper.getOpponent(), historyResolver.getMoveLog(), getActivity());
	}
	
	@AfterViews
	void initViews() {
		getSherlockActivity().getSupportActionBar().setTitle(R.string.sym_empty);
		String pieceStyle = PreferencesSettings.getPieceStyle();
		vTakenTop.setPieceStyle(pieceStyle);
		vTakenBottom.setPieceStyle(pieceStyle);
		// Built here because initBoard sets its orientation and refreshBoard draws into it. It is
		// added as the first child of the container.
		boardGraphic = new CheckerboardUI(getActivity(), BoardStyle.HISTORY_DEFAULT, pieceStyle);
		vBoardContainer.addView(boardGraphic, 0);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		// Id 0 queries the game row and id 1 the chat status row. Any other id gets null.
		return id == 0 ? new CursorLoader(getActivity(), gameUri, null, null,
				null, null)
				: id == 1 ? new CursorLoader(getActivity(), chatStatusUri,
						null, null, null, null) : null;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {}
	
	private void clearAllSelections(boolean andPermanent) {
		if (andPermanent) {
			boardGraphic.clearSelectedAndPermanent();
		} else {
			boardGraphic.clearSelected();
		}
		boardGraphic.clearHighlighted();
		boardGraphic.redrawSelections();
		boardGraphic.redrawPieces();
	}
	
	@Override
	public void processState(Bundle bundle) {
		gameUri = Uri.parse(bundle.getString("uri"));
		// The chat status row is keyed by the game's id: the last segment of the game uri is
		// appended to the chat status uri.
		chatStatusUri = Uri.withAppendedPath(
				ChatStatusProvider.URI_CHATSTATUS, gameUri.getLastPathSegment());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("uri", gameUri.toString());
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_game_history, menu);
		// Stored so that initMenus and later chat status loads can update these items.
		menuBoardCurrent = menu.findItem(R.id.menuBoardCurrent);
		menuChatMessage = menu.findItem(R.id.menuChatMessage);
		initMenus();
	}
	
	private void initMenus() {
		// Does nothing until the menu exists. The current-board item's visibility also waits until
		// the game has loaded.
		if (menuChatMessage != null) {
			flashChatIcon(chatStatusCursor, menuChatMessage);
			if (menuBoardCurrent!= null && gamePojo != null) {
				// The link back to the live board shows only while the game has no result.
				menuBoardCurrent.setVisible(gamePojo.getResult() == null);
			}
		}
	}

	@Override
	public boolean buttonClick(View view) {
		boolean handled = false;
		if (view.getId() == R.id.vOpponentInfo) {
			// Opens the opponent's profile when the opponent info view is clicked.
			ActivityProcesses.showProfile(gameWrapper.getOpponent(), false, false, getActivity());
			handled = true;
		}
		return handled;
	}

}
