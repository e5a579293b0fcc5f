/*
 * Shows one chess game from a content-provider row, lets the current user pick a piece and a
 * target square, checks the move locally and posts it to the server. Loader 0 reads the game row
 * at gameUri, and initBoard rebuilds the board, move log, taken pieces, opponent header and menus
 * from it; loader 1 reads chat status so the chat menu icon can flash. Board taps go through
 * processSelected, which keeps selectedOne and selectedTwo and starts an action mode once both are
 * set. Its submit item calls makeMove, then submitMove, and any server reply triggers
 * refreshScreen, which reloads loader 0 so the board is redrawn from the stored row.
 * onCreateLoader reads gameUri and chatStatusUri, which processState sets, so processState must
 * run before the loaders start.
 */
package garrerio.android.activity.main.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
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
import android.widget.Toast;

import garrerio.android.R;
import garrerio.android.activity.RootActivity;
import garrerio.android.component.FadeInNetworkImageView;
import garrerio.android.db.provider.ChatStatusProvider;
import garrerio.android.db.table.GameChessTable;
import garrerio.android.db.table.PlayerTable;
import garrerio.android.dialog.DialogFactory;
import garrerio.android.logic.ActivityProcesses;
import garrerio.android.logic.GameChessDisplayLogic;
import garrerio.android.logic.GameChessWrapper;
import garrerio.android.net.BitmapLruCache;
import garrerio.android.net.ErrorHandlingRequestListener;
import garrerio.android.net.Network;
import garrerio.android.prefs.PreferencesMarketplace;
import garrerio.android.prefs.PreferencesRemoteConfig;
import garrerio.android.prefs.PreferencesSettings;
import garrerio.android.prefs.PreferencesURL;
import garrerio.android.prefs.PreferencesVersion;
import garrerio.checkerboard.Checkerboard;
import garrerio.checkerboard.Position;
import garrerio.checkerboard.android.BoardPosition;
import garrerio.checkerboard.android.CheckerboardEventListener;
import garrerio.checkerboard.android.CheckerboardUI;
import garrerio.checkerboard.android.HighlightType;
import garrerio.checkerboard.android.SelectType;
import garrerio.checkerboard.android.TakenPiecesUI;
import garrerio.checkerboard.exception.InvalidBoundsException;
import garrerio.gameengine.chess.BoardController;
import garrerio.gameengine.chess.ChessConstants;
import garrerio.gameengine.chess.ChessMove;
import garrerio.gameengine.chess.ChessPiece;
import garrerio.gameengine.chess.element.ChessBoard;
import garrerio.gameengine.chess.element.PositionList;
import garrerio.gameengine.chess.exception.CheckMateException;
import garrerio.gameengine.chess.exception.InvalidMoveException;
import garrerio.gameengine.chess.exception.InvalidPlayerException;
import garrerio.gameengine.chess.exception.PawnPromotionException;
import garrerio.gameengine.chess.exception.StaleMateException;
import garrerio.gameengine.chess.log.ChessMoveLog;
import garrerio.gameengine.chess.log.MoveLogUtil;
import garrerio.pojo.ChessEarlyFinishRequest;
import garrerio.pojo.ChessMakeMoveRequest;
import garrerio.pojo.ChessMakeMoveResponse;
import garrerio.pojo.data.GameChessPOJO;
import garrerio.pojo.data.PlayerPOJO;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;

/** this class is used to display the chessboard
 */

@EFragment (resName="chess_play_layout")
@OptionsMenu (resName="menu_game_play")
public class ChessPlayFragment extends PlayFragment implements ActionMode.Callback, LoaderManager.LoaderCallbacks<Cursor> {
	// Board view, built in initViews and inserted as the first child of vBoardContainer; the tap
	// listener checks it for null before use.
	private CheckerboardUI boardGraphic; 
	
	// uris
	private Uri gameUri;
	// Built in processState from ChatStatusProvider.URI_CHATSTATUS plus the last path segment of
	// gameUri, so chat status is keyed by the same id as the game row.
	private Uri chatStatusUri;

	// Algorithmic fields
	private GameChessWrapper gameWrapper;
	// Rebuilt from the row's FEN on every game load; processSelected reads pieces from it and
	// makeMove passes it to BoardController.
	private ChessBoard board;
	private GameChessPOJO gamePojo;
	private ChessMoveLog moveLog;
	// Source square of the pending move, set only when it holds a piece of the current user's
	// colour; selectedTwo is the destination, and both being non-null means a move is waiting for
	// submission.
	private Point selectedOne;
	private Point selectedTwo;
	// Valid targets last computed for the selected piece; cleared by clearAllSelections.
	private PositionList possiblePositions;

	// last move squares
	private Point lastMoveFrom;
	// If a reload finds no last move, these keep the values from the previous load, or null on the
	// first load.
	private Point lastMoveTo;

	// Action bar
	private ActionMode selectActionMode; 

	// android wakelock
	private PowerManager.WakeLock wakeLock;
	
	// extra ui
	private GameChessDisplayLogic gameChessUILogic;

	// menu items
	private MenuItem menuBoardHistory;
	// These menu items stay null until onCreateOptionsMenu runs; initMenus does nothing before
	// then.
	private MenuItem menuChatMessage;
	private MenuItem menuExport;
	private MenuItem menuDelete;
	private MenuItem menuOfferDraw;
	private MenuItem menuResign;
	private MenuItem menuDeclareWin;
	private MenuItem menuDrawOffered;
	private MenuItem menuDraw;
	// Latest chat-status cursor from loader 1, kept so initMenus can flash the chat icon again
	// after the menu is rebuilt.
	private Cursor chatStatusCursor;
	
	@ViewById LinearLayout vBoardContainer;
	@ViewById TakenPiecesUI vTakenTop;
	@ViewById TakenPiecesUI vTakenBottom;
	@ViewById TextView vOpponentName;
	@ViewById TextView vGameType;
	@ViewById TextView vOpponentStatus;
	@ViewById TextView vOpponentSubStatus;
	@ViewById TextView vPreviousMoves;
	@ViewById ImageView vOpponentCountry;
	@ViewById FadeInNetworkImageView vPhotoGoogle;
	@ViewById LinearLayout vOpponentCountryWrapper;
	@ViewById FrameLayout vPhotoBorder;

	// Created in onActivityCreated on the shared network queue; showGooglePhoto uses it, so
	// repeated photo loads can be served from mImageCache.
	private ImageLoader mImageLoader;
	private BitmapLruCache mImageCache;
	
	public ChessPlayFragment() {}
		
	///// INITIALIZATION ////
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Ids 0 and 1 must match onCreateLoader and onLoadFinished: 0 is the game row, 1 is the
		// chat status.
		getLoaderManager().initLoader(0, null, this);
		getLoaderManager().initLoader(1, null, this);
		
		mImageCache = new BitmapLruCache();
        mImageLoader = new ImageLoader(Network.getRequestQueue(), mImageCache);
	}
	
	@AfterViews
	void initViews() {

		getSherlockActivity().getSupportActionBar().setTitle(R.string.sym_empty);
		
		// set piece styles on graphic taken out
		String pieceStyle = PreferencesSettings.getPieceStyle();
		// Both taken-piece trays use the same piece style as the board, so captured pieces look
		// like the pieces on the board.
		vTakenTop.setPieceStyle(pieceStyle);
		vTakenBottom.setPieceStyle(pieceStyle);

		// creates board graphics
		boardGraphic = new CheckerboardUI(getActivity(), PreferencesSettings.getBoardStyle(), pieceStyle);
		vBoardContainer.addView(boardGraphic, 0);
		// Taps are ignored until a game has loaded and only while it is the user's turn, which is
		// when nextMove equals the user's colour flag.
		boardGraphic.setOnCheckerboardEventListener(new CheckerboardEventListener() {
			public void onClick(BoardPosition event) {
				if (board != null && boardGraphic != null && gameWrapper != null && gameWrapper.pojo != null && gameWrapper.pojo.getNextMove() != null && gameWrapper.pojo.getNextMove() == gameWrapper.getCurrentUserColor()) {
					processSelected(event, board, boardGraphic, gameWrapper);
				}
			}
		});
	}
	
	
	//// PROCESS DATA ////
	
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Each loader's result goes to its own initializer; ids other than 0 and 1 are ignored.
		if (loader.getId() == 0) {
			initBoard(cursor);
		}
		if (loader.getId() == 1) {
			initChatIcon (cursor);
		}
	}
	
	// Keeps the cursor so initMenus can reuse it when the menu is created after the chat data has
	// loaded.
	private void initChatIcon (Cursor cursor) {
		chatStatusCursor = cursor;
		flashChatIcon (chatStatusCursor, menuChatMessage);
	}
	
	// Runs on every load of the game row, including the reload after each move submission, so it
	// must fully reset the board view and selections each time.
	private void initBoard (Cursor cursor) {

		// load pojo; a sync removes and inserts the row again, and the empty load between is skipped
		if (!cursor.moveToFirst()) {
			return;
		}
		// The POJO, wrapper and moveLog are replaced together; initMenus and the menu actions read
		// all three.
		gamePojo = GameChessTable.getPOJO(cursor);
		gameWrapper = new GameChessWrapper(gamePojo);
		moveLog = MoveLogUtil.stringToMoveLog(gamePojo.getMoveLog());

		// set taken pieces
		vTakenBottom.addPieces(gameWrapper.getTaken(true));
		vTakenTop.addPieces(gameWrapper.getTaken(false));

		// set board
		board = MoveLogUtil.getBoardFromFEN(gamePojo.board);
		board.setMoveLog(MoveLogUtil.stringToMoveLog(gamePojo.getMoveLog()));
		// The user's colour flag is true for black, so the user's own pieces are always drawn at
		// the bottom.
		boardGraphic.settings.blackOnBottom = gameWrapper.getCurrentUserColor();
		boardGraphic.populateSquares(board);
        // Passing true also clears the permanent marks, so the old last-move squares are gone
        // before the new ones are added below.
        clearAllSelections (true);
        
        // initialize highlight squares
    	if (board.getMoveLog().getLastMove() != null) {
        	Position posF = board.getMoveLog().getLastMove().getFrom();
        	Position posT = board.getMoveLog().getLastMove().getTo();
    		lastMoveFrom = new Point(posF.getX(), posF.getY());
    		lastMoveTo = new Point(posT.getX(), posT.getY());
    	}
    	boardGraphic.addSelected(lastMoveFrom, SelectType.LAST_FROM);
    	boardGraphic.addSelected(lastMoveTo, SelectType.LAST_TO);
        
        // initialize game status views
        setOpponentStatus (cursor);
        initMenus();
        // If the pending draw offer names the opponent, the answer dialog opens as soon as the
        // game loads.
        if (gamePojo.getDrawOffer() != null && gamePojo.getDrawOffer().equals(gameWrapper.getOpponent())) {
        	menuDraw();
        }
		
    }
	
	// Gets display text, colours and visibilities from GameChessDisplayLogic; the opponent player
	// is looked up only when the wrapper has an opponent id, otherwise null is passed.
	private void setOpponentStatus (Cursor cursor) {
		// get POJO
		gameChessUILogic = GameChessDisplayLogic.get(gameWrapper, gameWrapper.getOpponent() != null ? PlayerTable.getPlayer(gameWrapper.getOpponent()) : null, getActivity()); 
		
		// initialize controls
		vOpponentName.setText(gameChessUILogic.usernameAndRating);
		vOpponentName.setVisibility(gameChessUILogic.usernameVisibility);
		vOpponentName.setSelected(true); // needed for marquee scrolling
		vOpponentStatus.setVisibility(gameChessUILogic.statusVisibility);
		vOpponentStatus.setText(gameChessUILogic.statusText);
		vOpponentStatus.setTextColor(gameChessUILogic.statusColor);
		vOpponentSubStatus.setText(gameChessUILogic.subtitleText);
		vGameType.setText(gameChessUILogic.gameTypeText);
		vGameType.setTextColor(gameChessUILogic.gameTypeColor);
		vOpponentCountry.setImageResource(gameChessUILogic.countryImg);
		vOpponentCountryWrapper.setVisibility(gameChessUILogic.countryVisibility);
	
		// initialize photo
		if (gameChessUILogic.opponent != null) {
			PlayerPOJO player = gameChessUILogic.opponent;
			// A null or empty id counts as no photo, and only the border is shown.
			boolean hasPhoto = player.getGoogleId() != null && !player.getGoogleId().equals("");
			if (hasPhoto) {
				showGooglePhoto (player.getGoogleId());
			} else {
				showBlankPhoto();
			}
		}
	}
	
	// Shows both the border and the image; the profile-photo URL is built from the opponent's id
	// and loaded through mImageLoader.
	private void showGooglePhoto (String googleId) {
		vPhotoBorder.setVisibility(View.VISIBLE);
		vPhotoGoogle.setVisibility(View.VISIBLE);
		vPhotoGoogle.setImageUrl("https://profiles.google.com/s2/photos/profile/"+ googleId, mImageLoader);
	}

	// Only the border becomes visible; vPhotoGoogle is left unchanged.
	private void showBlankPhoto () {
		vPhotoBorder.setVisibility(View.VISIBLE);
	}
	
	
	//// INTERACTION ////
	
    private void makeMove() {
    	final ChessMove m;
    	Position start = null;
    	Position finish = null;
		try{

    		// Both squares are needed; otherwise the selections are reset and nothing is sent.
    		if (selectedOne == null || selectedTwo == null) {
    			selectedOne = null;
    			selectedTwo = null;
    			boardGraphic.redrawSelections();
    			return;
    		}
    		
    		// build start and finish positions
    		start = new Position(selectedOne.x,
                    				selectedOne.y,
                    				board.getDimensions());
    		finish = new Position(selectedTwo.x,
    				selectedTwo.y,
    				board.getDimensions());
		} catch (InvalidBoundsException e1) {
			e1.printStackTrace();
		}

		// m is final so the promotion listener can set the chosen piece on it after this method
		// has returned.
		m = new ChessMove(start, finish);
		try {
			BoardController.makeMove(board,
									start,
									finish,
									gameWrapper.convertBooleanUserColorToByte(gameWrapper.getCurrentUserColor()));
		} catch (PawnPromotionException e1) {
	    	
	    	// dialog listener
	    	DialogInterface.OnClickListener promotionListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Queen is the default for index 0; indexes 1 to 3 map to knight, rook and
					// bishop, so the entries in R.array.pawn_promotion must keep that order.
					m.setPromoted(ChessConstants.TEXT_QUEEN);
					switch (which) {
						case 1: m.setPromoted(ChessConstants.TEXT_KNIGHT); break;
						case 2: m.setPromoted(ChessConstants.TEXT_ROOK); break;
						case 3: m.setPromoted(ChessConstants.TEXT_BISHOP); break;
					}
					submitMove(m);
				}
	    	};
	    	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the choice reloads the game row, so the board is redrawn from
					// stored state instead of the locally checked move.
					refreshScreen();
				}
	    	};
	    	createPawnPromotionDialog(promotionListener, cancelListener).show();
	    	return;
		} catch (InvalidPlayerException e1) {
			getLoggedInActivity().showErrorDialog(getString(R.string.error_1007), false);
			return;
		} catch (InvalidMoveException e1) {
			getLoggedInActivity().showErrorDialog(getString(R.string.error_1006), false);
			return;
		} catch (CheckMateException e1) {
	    } catch (StaleMateException e1) {
	    }
		
		// do the move
		submitMove(m);
    }

    private void submitMove(ChessMove m) {
    	// A true result means the move is blocked, and then nothing is sent.
    	boolean cantMakeMove = PreferencesVersion.checkCurrentVersion(false, getActivity());
    	if (!cantMakeMove) {
    		
    		// check if move limit reached
    		boolean freeMoveLimitReached = gameChessUILogic.getCurrentPlayer().getUserType() == 0 && !PreferencesRemoteConfig.freeAllowedToMakeMove();
    		if (freeMoveLimitReached) {
        		ActivityProcesses.showUpgradeActivity(getLoggedInActivity(), getString(R.string.daylimit_reached, PreferencesRemoteConfig.getFreeMovesPerDay()), "move_limit");
    		} else {
        		ChessMakeMoveRequest request = new ChessMakeMoveRequest();
        		request.setId(gamePojo.id);
        		request.setMoveFrom(m.getFrom().getAlgebraic());
        		request.setMoveTo(m.getTo().getAlgebraic());
        		// The promotion field is sent only for promotions; otherwise it is null.
        		request.setPawnPromotion(m.getPromoted() == null ? null : m.getPromoted().toString());
        		
        		// init ads
        		if (PreferencesRemoteConfig.getActionsBeforeAdCounter() >= PreferencesRemoteConfig.getActionsBeforeAd() && PreferencesMarketplace.showAds(gameChessUILogic.getCurrentPlayer().userType) && !getLoggedInActivity().isIntersitialReady()) {
        			getLoggedInActivity().initIntersitial();
        		}

	    		// The reply, success or error, is handled by ChessMakeMoveRequestListener.
	    		Network.post (request, ChessMakeMoveResponse.class, new ChessMakeMoveRequestListener (), PreferencesURL.get("/service/secured/chess/makeMove"), true);
    		}
    	}
    }

	// Handles the make-move reply. On success it reloads the board, bumps the move and ad
	// counters, and shows a finish dialog for checkmate or stalemate or a toast otherwise; errors
	// go to the base handler and then also reload.
	private class ChessMakeMoveRequestListener extends ErrorHandlingRequestListener<ChessMakeMoveResponse> {
		public ChessMakeMoveRequestListener() {
			super(true, true);
		}
		@Override
		public RootActivity getRootActivity() {
			return getLoggedInActivity();
		}
		@Override
		public void onSuccess(ChessMakeMoveResponse res) {
			refreshScreen();
			PreferencesRemoteConfig.incrementMoveCounter();
			PreferencesRemoteConfig.incrementActionsBeforeAdCounter();
			// Stays null unless the close-on-submit setting is on, so the finish dialog and the
			// default case only close the activity when the user asked for it.
			Activity toClose = null;
			if (PreferencesSettings.closeOnMoveSubmission()) {
				toClose = getActivity();
			}
			switch (res.getEndGameStatus()) {
				case ChessMakeMoveResponse.ENDGAME_CHECKMATE:
					DialogFactory.createGameFinishedDialog(R.string.finished_win_title, R.string.finished_win_message, res.getPlayerNewRating(), res.getPlayerOldRating(), res.getOpponentNewRating(), res.getOpponentOldRating(), gameChessUILogic.getCurrentPlayer(), gameChessUILogic.opponent, getActivity(), toClose).show();
					break;
				case ChessMakeMoveResponse.ENDGAME_STALEMATE:
					DialogFactory.createGameFinishedDialog(R.string.finished_stale_title, R.string.finished_stale_message, res.getPlayerNewRating(), res.getPlayerOldRating(), res.getOpponentNewRating(), res.getOpponentOldRating(), gameChessUILogic.getCurrentPlayer(), gameChessUILogic.opponent, getActivity(), toClose).show();
					break;
				default:
					Toast.makeText(getActivity(), R.string.toast_move_submitted, Toast.LENGTH_LONG).show();
					// On large tablets the activity is never finished here, even with the close
					// setting on.
					if (!isLargeTablet() && toClose != null) {
						toClose.finish();
					}
					break;
			}
		}
		@Override
		public void onErrorResponse(VolleyError e) {
			super.onErrorResponse(e);
			// Reloading after an error puts the board back to the stored position.
			refreshScreen();
		}
	}

    // Restarting the loader is only done while the fragment is attached, because the network reply
    // may arrive after it has been removed; forceLoad makes the restarted loader query at once.
    private void refreshScreen() {
		if (isAdded()) {
			getLoaderManager().restartLoader(0, null, this).forceLoad();
		}
	}

    private Dialog createPawnPromotionDialog(DialogInterface.OnClickListener clickListener, DialogInterface.OnCancelListener cancelListener) {
         return new AlertDialog.Builder(getActivity())
            .setTitle(R.string.Pawn_Promotion)
            .setItems(R.array.pawn_promotion, clickListener).setOnCancelListener(cancelListener).create();
    }
    
    // menuDraw treats item 0 as accept and item 1 as decline and ignores any further item, so
    // R.array.draw_dialog must keep that order.
    private Dialog createDrawDialog(DialogInterface.OnClickListener clickListener) {
         return new AlertDialog.Builder(getActivity()).setTitle(R.string.confirm_answer_draw).setItems(R.array.draw_dialog, clickListener).create();
    }
    
    // Tapping the destination again deselects only it; tapping the source, or a third square while
    // both are set, clears everything. With nothing selected, only the user's own piece can be
    // picked. With a source set, a listed valid target, or any square when highlighting is off,
    // becomes the destination. Example: white taps the e2 pawn, e3 and e4 light up, then tapping
    // e4 sets selectedTwo, clears the highlights and opens the submit bar.
    private void processSelected (BoardPosition event, Checkerboard b, CheckerboardUI boardGraphic, GameChessWrapper gameWrapper) {
		Point toSelectOne = null;
		Point toSelectTwo = null;
		boolean showHighlightedPositions = PreferencesSettings.highlightSquares();
		if (event.getPosition().equals(selectedTwo)) { // clear selectedTwo
			boardGraphic.removeSelected(selectedTwo);
			selectedTwo = null;
			if (showHighlightedPositions) {
				// After the destination is dropped, the source's valid targets are highlighted
				// again so another can be picked.
				populatePossiblePositions (new BoardPosition(selectedOne, boardGraphic.settings), b);
			}
			boardGraphic.redrawSelections();
		} else if (event.getPosition().equals(selectedOne) || (selectedOne != null && selectedTwo != null && !event.getPosition().equals(selectedTwo))) { // clear all selections
			clearAllSelections(false);
		} else {
			if (selectedOne == null) { // initial selection
				ChessPiece p = null;
				try {
					p = (ChessPiece) b.getPiece(new Position(event.getBoardX(), event.getBoardY(), b.getDimensions()));
				} catch (InvalidBoundsException e) {
					e.printStackTrace();
				}
				// compare piece color to current color
				boolean pieceColor = p != null && p.getColor() == ChessConstants.PLAYER_BLACK ? true : false; 
				if (p != null && pieceColor == gameWrapper.getCurrentUserColor()) {
					selectedOne = event.getPosition();
					toSelectOne = event.getPosition();
					if (showHighlightedPositions) {
						populatePossiblePositions (event, b);
					}
				}
			} else if (selectedOne != null && selectedTwo != null){ // reselect second selection
	    		if (!event.getPosition().equals(selectedOne) || !event.getPosition().equals(event.getPosition())) {
	    			clearAllSelections(false);
	    		}
			} else if (selectedOne != null) {
				if (event.getPosition().equals(selectedOne)) { // clear last selection
					selectedOne = null;
					toSelectOne = event.getPosition();
				} else if (!showHighlightedPositions || isPossiblePosition(selectedOne, event, b)) { // second selection
					selectedTwo = event.getPosition();
					toSelectTwo = event.getPosition();
					boardGraphic.clearHighlighted();
				} else { // clear everything
					clearAllSelections(false);
				}
			}
		}		
		
		// update highlight graphics
		if (toSelectOne != null || toSelectTwo != null) {
			boardGraphic.addSelected(toSelectOne, SelectType.FROM);
			boardGraphic.addSelected(toSelectTwo, SelectType.TO);
			boardGraphic.redrawSelections();
		}
		
		// show context sensitive actionbar
		if (selectedOne != null && selectedTwo != null) {
			getSherlockActivity().startActionMode(this);
			customizeActionModeCloseButton();
		} else {
			if (selectActionMode != null) {
				selectActionMode.finish();
			}
		}
    }
    
	// Looks up the platform's action-mode close button by resource name and restyles its second
	// child as a white Cancel label; when the view or that child is missing, nothing changes.
	private void customizeActionModeCloseButton() {
		// color and size close button
	    int buttonId = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
	    View v = getActivity().findViewById(buttonId);
		if (v != null) {
			LinearLayout ll = (LinearLayout) v;
			if (ll.getChildCount() > 1 && ll.getChildAt(1) != null) {
				TextView tv = (TextView) ll.getChildAt(1);
				tv.setText(R.string.Cancel);
				tv.setTextColor(getResources().getColor(R.color.white));
				tv.setTextSize(18);
			}
		}
	}

	// Recomputes the selected piece's valid moves and returns true only if the tapped board
	// coordinates match one; an empty source square or a bounds error gives false.
	private boolean isPossiblePosition (Point selectedOne, BoardPosition event, Checkerboard b) {
		try {
			ChessPiece piece = (ChessPiece) b.getPiece(new Position(selectedOne.x,selectedOne.y,b.getDimensions()));
			if (piece != null) {
				possiblePositions = piece.getAllValidMoves((ChessBoard) b, false);
				for (int i = 0; i < possiblePositions.length(); i++) {
					Position pos = possiblePositions.get(i);
					if (event.getBoardX() == pos.getX() && event.getBoardY() == pos.getY()) {
						return true;
					}
				}
			}
		} catch (InvalidBoundsException e1) {}
		return false;
	}

	// Highlights every valid target of the piece on the tapped square, redrawing after each one;
	// an empty square adds nothing.
	private void populatePossiblePositions (BoardPosition event, Checkerboard b) {
		try {
			ChessPiece piece = (ChessPiece) b.getPiece(new Position(event.getBoardX(), event.getBoardY(),b.getDimensions()));
			if (piece != null) {
				possiblePositions = piece.getAllValidMoves((ChessBoard) b, false);
				for (int i = 0; i < possiblePositions.length(); i++) {
					Position pos = possiblePositions.get(i);
					boardGraphic.addHighlighted(new Point(pos.getX(), pos.getY()), HighlightType.STANDARD);
					boardGraphic.redrawSelections();
				}
			}
		} catch (InvalidBoundsException e1) {}
	}
	
	
	///// MAIN MENU /////
	
    @OptionsItem
    void menuBoardHistory() {
		// Replaces the content pane with a history fragment for the same game URI; the back-stack
		// entry is added only on smaller screens, so Back returns to the board there, and
		// commitAllowingStateLoss allows the commit after state has been saved.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		if (!isLargeTablet()) {
			transaction.addToBackStack(null);
		}
		Bundle b = new Bundle();
		b.putString("uri", gameUri.toString());
		Fragment frag = new ChessHistoryFragment_();
		frag.setArguments(b);
		transaction.replace(R.id.vContentPane, frag);
		transaction.commitAllowingStateLoss();
    }
    
    @OptionsItem
    void menuDelete() {
    	// The delete runs only after the OK/Cancel dialog is confirmed, using the loaded game's
    	// id.
    	getLoggedInActivity().createOKCancelDialog(R.string.Delete_Game, R.string.are_you_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityProcesses.deleteGame(gamePojo.id, true, getLoggedInActivity());
			}
		}).show();
    }
    
    @OptionsItem
    void menuRotateBoard() {
    	// The board's orientation changes, so any pending selection and highlight is dropped.
    	boardGraphic.rotate();
        clearAllSelections(false);
    }
    
    @OptionsItem
    void menuOfferDraw() {
    	// Offers, answers, victory claims and resignations all go through
    	// ActivityProcesses.earlyFinish with a different request type after a confirmation.
    	getLoggedInActivity().createOKCancelDialog(R.string.Offer_Draw, R.string.confirm_sure_draw, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityProcesses.earlyFinish(gameWrapper, ChessEarlyFinishRequest.TYPE_DRAW_OFFER, null, getLoggedInActivity());
			}
		}).show();
    }
    
    @OptionsItem
    void menuDraw() {
    	createDrawDialog(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which < 2) {
					// Index 0 sends acceptance (true) and index 1 sends refusal (false).
					ActivityProcesses.earlyFinish(gameWrapper, ChessEarlyFinishRequest.TYPE_DRAW_ANSWER, (which == 0 ? true : false), getLoggedInActivity());
				}
			}
		}).show(); 
    }
    
    @OptionsItem
    void menuExport () {
    	ActivityProcesses.exportChessGame(gamePojo, PlayerTable.getPlayer(gameWrapper.getCurrentUser()), gameWrapper.getOpponent(), moveLog, getActivity());
    }

    @OptionsItem
    void menuDeclareWin() {
    	getLoggedInActivity().createOKCancelDialog(R.string.gamestatus_declarewin, R.string.confirm_victory, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,	int which) {
				ActivityProcesses.earlyFinish(gameWrapper, ChessEarlyFinishRequest.TYPE_VICTORY, null, getLoggedInActivity());
			}
		}).show();
    }
    
    @OptionsItem
    void menuResign() {
    	getLoggedInActivity().createOKCancelDialog(R.string.Resign, R.string.confirm_resign, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityProcesses.earlyFinish(gameWrapper, ChessEarlyFinishRequest.TYPE_RESIGN, null, getLoggedInActivity());
			}
		}).show(); 
    }
	
	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		// Keeps the menu items so initMenus can toggle them; it runs here and in initBoard because
		// either the game data or the menu may be ready first.
		super.onCreateOptionsMenu(menu, inflater);
		menuBoardHistory = menu.findItem(R.id.menuBoardHistory);
		menuChatMessage = menu.findItem(R.id.menuChatMessage);
		menuExport = menu.findItem(R.id.menuExport);
		menuDelete = menu.findItem(R.id.menuDelete);
		menuOfferDraw = menu.findItem(R.id.menuOfferDraw);
		menuResign = menu.findItem(R.id.menuResign);
		menuDeclareWin = menu.findItem(R.id.menuDeclareWin);
		menuDrawOffered = menu.findItem(R.id.menuDrawOffered);
		menuDraw = menu.findItem(R.id.menuDraw);
		initMenus();
	}

	// Menu visibility follows game progress. Example: one move shows only Export, two moves also
	// show history and chat. Delete and Declare Win need the opponent's turn, no time left and an
	// unfinished game, and they differ on whether the minimum number of moves has been passed.
	// Draw state null shows neither draw item; false shows menuDrawOffered and true shows
	// menuDraw.
	private void initMenus() {
		if (moveLog != null && menuBoardHistory != null) {
			boolean gameFinished = gamePojo.getResult() != null;
			boolean atLeastOneMove = moveLog.getMoves().size() >= 1;
			boolean moreThanOneMove = moveLog.getMoves().size() > 1;
			boolean moreThanMinMoves = gameWrapper.isPastMinimumMoves();
			boolean lessThanMinMoves = !moreThanMinMoves;
			boolean userMove = gamePojo.getNextMove() == gameWrapper.getCurrentUserColor();
			boolean opponentMove = !userMove;
			boolean timeRanOut = gameWrapper.getTimeLeftValue() == 0; 
			menuBoardHistory.setVisible(moreThanOneMove); // more than one move
			menuChatMessage.setVisible(moreThanOneMove); // more than one move
			menuExport.setVisible(atLeastOneMove); // at least one move
			menuDelete.setVisible(opponentMove && lessThanMinMoves && opponentMove && timeRanOut && !gameFinished);
			menuDeclareWin.setVisible(opponentMove && moreThanMinMoves && opponentMove && timeRanOut && !gameFinished);
			menuResign.setVisible(moreThanMinMoves && !gameFinished);
			menuOfferDraw.setVisible(moreThanMinMoves && !gameFinished);
			menuDrawOffered.setVisible(gameWrapper.getDrawSituation() != null && !gameWrapper.getDrawSituation() && !gameFinished);
			menuDraw.setVisible(gameWrapper.getDrawSituation() != null && gameWrapper.getDrawSituation() && !gameFinished);
			flashChatIcon (chatStatusCursor, menuChatMessage);
		}
	}
	
	
	///// ACTION BAR ////
	
	public void onDestroyActionMode(ActionMode mode) {
		// Ending the mode also cancels the selection, whether it was closed by the user or by
		// onActionItemClicked after submission.
		selectActionMode = null;
		clearAllSelections(false);
	}
	
	// true also clears the permanent marks such as the last-move squares; false keeps them, and
	// that is used for ordinary deselection.
	private void clearAllSelections(boolean andPermanent) {
		if (andPermanent) {
			boardGraphic.clearSelectedAndPermanent();
		} else {
			boardGraphic.clearSelected();
		}
		possiblePositions = null;
		boardGraphic.clearHighlighted();
		selectedOne = null;
		selectedTwo = null;
		boardGraphic.redrawSelections();
		boardGraphic.redrawPieces();
	}

	@Override
	public boolean buttonClick(View view) {
		boolean handled = false;
		if (view.getId() == R.id.vOpponentInfo) {
			ActivityProcesses.showProfile(gameWrapper.getOpponent(), false, false, getActivity());
			handled = true;
		}
		return handled;
	}
    
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.submit_move:
            	// makeMove reads the selections before mode.finish clears them; a promotion keeps
            	// its own reference to the move, so clearing them here does no harm.
            	makeMove();
            	mode.finish();
            	break;
            default:
                break;
        }
		return false;
	}
	
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    	MenuInflater inflater = mode.getMenuInflater();
    	mode.setTitle(R.string.Submit_Move);
        inflater.inflate(R.menu.menu_game_submit, menu);
    	selectActionMode = mode;
		return true;
	}

	// Returns false because nothing in the submit menu needs updating after it is created.
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return id == 0 ? new CursorLoader(getActivity(), gameUri, null, null, null, null) : id == 1 ? new CursorLoader(getActivity(), chatStatusUri, null, null, null, null) : null;
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {}
	
	@Override
	public void processState(Bundle state) {
		// Reads the game URI from the "uri" key, the same key onSaveInstanceState and
		// menuBoardHistory write.
		gameUri = Uri.parse(state.getString("uri"));
		chatStatusUri = Uri.withAppendedPath(ChatStatusProvider.URI_CHATSTATUS, gameUri.getLastPathSegment());
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("uri", gameUri.toString());
	}
	
	// A bright screen wake lock is acquired on each resume when the setting is on, and onPause
	// releases it, so the screen stays on only while this screen is in front.
	public void onResume() {		
		// prevent locking of phone during game
		if (PreferencesSettings.wakelockOnPlayScreen()) {
			wakeLock = ((PowerManager)getActivity().getSystemService(Context.POWER_SERVICE)).
			newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Wake Lock"); 
			wakeLock.acquire();
		}
		super.onResume();
	}

	public void onPause() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		super.onPause();
	}
	
}
