package garrerio.gameengine.chess;

import garrerio.checkerboard.Position;
import garrerio.checkerboard.exception.InvalidBoundsException;
import garrerio.gameengine.chess.element.ChessBoard;
import garrerio.gameengine.chess.element.PawnPiece;
import garrerio.gameengine.chess.element.Player;
import garrerio.gameengine.chess.element.PositionList;
import garrerio.gameengine.chess.exception.CheckMateException;
import garrerio.gameengine.chess.exception.InvalidMoveException;
import garrerio.gameengine.chess.exception.InvalidPlayerException;
import garrerio.gameengine.chess.exception.PawnPromotionException;
import garrerio.gameengine.chess.exception.StaleMateException;
import garrerio.gameengine.chess.log.ChessMoveLog;
import garrerio.gameengine.chess.util.BoardUtil;
import garrerio.gameengine.chess.util.CheckMateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static entry points that apply and validate chess moves on a ChessBoard.
 */
public final class BoardController {

	/********************************************************************
	 * Public API
	 ********************************************************************/

	public static ChessPiece makeMove(ChessBoard board, Position start, Position finish, byte playerColour) 
			throws InvalidPlayerException, InvalidMoveException, PawnPromotionException, 
			CheckMateException, StaleMateException {

		ChessPiece fromPiece = (ChessPiece)board.getPiece(start);
		ChessPiece returnPiece = null;

		if(fromPiece == null) {
			throw new InvalidMoveException(); //Make sure the from piece is not null
		}

		// Both the side to move and the owner of the moved piece must match the caller.
		if(playerColour != board.whosTurn() || playerColour != fromPiece.getColor())  { //Ensure its the correct players turn and the piece colour
			throw new InvalidPlayerException();
		}

		try {
			ChessPiece toPiece = (ChessPiece)board.getPiece(finish); //Take the piece at the finish position

			if(toPiece != null) {
				returnPiece = toPiece;
			}
			// This runs before the turn swap, so an invalid move or mate exception leaves the turn
			// unchanged.
			movePiece(board,start,finish);
		} catch (PawnPromotionException e) {
			// A promotion is logged here but the turn is not swapped; swapPawn records the chosen
			// piece and swaps the turn afterwards.
			ChessMoveLog moveLog = board.getMoveLog();
			if(moveLog != null) {
				moveLog.addMove(new ChessMove(start,finish));
			}
			throw e;
		}

		board.setTurn(getOtherPlayer(board.whosTurn()));  // Swap turns

		ChessMoveLog moveLog = board.getMoveLog();
		if(moveLog != null) {
			moveLog.addMove(new ChessMove(start,finish));
		}

		return returnPiece;
	}

	public static void swapPawn(ChessBoard board, Position pawnPos, char newPieceTextRep) 
			throws CheckMateException, StaleMateException {
		board.swapPawn(pawnPos,newPieceTextRep);

		ChessMoveLog moveLog = board.getMoveLog();
		if(moveLog != null) {
			moveLog.addPromoteFlag(newPieceTextRep);
		}

		// The turn still belongs to the promoting side here, so mate is tested from that side's
		// point of view.
		CheckMateUtil.checkForMate(board, board.whosTurn());

		board.setTurn(getOtherPlayer(board.whosTurn())); //change moves back changed in a regular move
	}

	public static void movePiece(ChessBoard board, Position start, Position finish) 
			throws InvalidMoveException, PawnPromotionException, CheckMateException, StaleMateException {
		// Checks for mate after the move by default.
		movePiece(board,start,finish,true);
	}

	@SuppressWarnings("unchecked")
	public static void movePiece(ChessBoard board, Position start, Position finish, boolean throwMate) 
			throws InvalidMoveException, PawnPromotionException, CheckMateException, StaleMateException {

		ChessPiece fromPiece = (ChessPiece)board.getPiece(start); 
		ChessPiece toPiece = (ChessPiece)board.getPiece(finish); //The piece being taken (if any)
		
		if(fromPiece == null) {
			throw new InvalidMoveException();
		}
		// The finish must match one of the piece's generated moves; that entry also holds the
		// special-move flag.
		PositionList tempList = fromPiece.getAllValidMoves(board,false);

		if(!tempList.exists(finish)) {              //Check the finish is among the valid moves
			throw new InvalidMoveException();     //If not, then its an invalid move
		}

		Position tempPos = tempList.get(finish);
		int special = tempPos.getSpecialInstance(); //Get the special instance (if any)
		ChessPiece eP;

		// Cleared before every move so an en passant target lasts only one ply; the
		// ENPASSANTPOSSIBLE case sets it again, and a refused move puts the old one back.
		PawnPiece lastEnPassant = board.getEnPassantPiece();
		board.setEnPassantPiece(null); //set this to null to prevent it lingering. Only should exist immediately after setting it in below code
		boolean refused = false;

		try {
			switch(special) {
			
			case ChessConstants.SPECIAL_CASTLE:
				board.movePiece(start, finish); //finish is set in moveList as correct position, so no need for redefine
				moveRookOnCastle(board,start,finish);
				break;
				
			case ChessConstants.SPECIAL_PAWNPROMOTION:
				if(toPiece != null) {
					// The check test runs before the capture, so an illegal move leaves the board
					// unchanged.
					checkForCheck(board,start,finish,toPiece,fromPiece.getColor());
					takePiece(board,toPiece);
				} else 
					checkForCheck(board,start,finish,null,fromPiece.getColor());

				board.movePiece(start, finish);
				// The board has already changed when this is thrown; the caller must follow up
				// with swapPawn.
				throw new PawnPromotionException();

			case ChessConstants.SPECIAL_ENPASSANTCAPTURE:
				try {
					// The captured pawn sits beside the start square, on the finish column and the
					// start row.
					eP = (ChessPiece)board.getPiece(
							new Position(finish.getX(),start.getY(),board.getDimensions())); //Try to get up or down from the finish
					checkForCheck(board,start,finish,eP,fromPiece.getColor());
					takePiece(board,eP);
					board.movePiece(start, finish);
				} catch (InvalidBoundsException e) { //Incase the position one ahead does not exist
				}
				break;

			case ChessConstants.SPECIAL_ENPASSANTPOSSIBLE:
				try {
					eP = (ChessPiece)board.getPiece(
							new Position(finish.getX(),start.getY(),board.getDimensions())); //Try to get up or down from the finish
					checkForCheck(board,start,finish,null,fromPiece.getColor());
					board.setEnPassantPiece((PawnPiece)eP);
					board.movePiece(start,finish);
				} catch (InvalidBoundsException e) { //Incase the position one ahead does not exist
				}
				break;	

			default: //SPECIAL_NONE
				if(toPiece != null) {
					checkForCheck(board,start,finish,toPiece,fromPiece.getColor());
					takePiece(board,toPiece);
				} else 
					checkForCheck(board,start,finish,null,fromPiece.getColor());

				board.movePiece(start, finish);
			}
			fromPiece.incrementMove();
		} catch (InvalidMoveException e) {
			refused = true;
			board.setEnPassantPiece(lastEnPassant);
			throw e;
		} finally {
			// Clocks advance for a made move, a promotion included, but not for a refused one.
			if(!refused) {
				modifyClocks(board, fromPiece, toPiece);
			}
		}

		if(throwMate) {
			CheckMateUtil.checkForMate(board, fromPiece.getColor());
		}
	}

	private static void modifyClocks(ChessBoard board, ChessPiece fromPiece, ChessPiece toPiece) {
		// Example: a move by black takes the full-move count from 1 to 2.
		if(fromPiece.getColor() == ChessConstants.PLAYER_BLACK) {
			board.incFullClock();
		}
		// A pawn move or a capture resets the half-move clock; any other move increments it.
		if(fromPiece != null && fromPiece instanceof PawnPiece || toPiece != null) {
			board.resetHalfClock();
		} else {
			board.incHalfClock();
		}
	}
	
	/**
	 * Identifies the castle from the king's finish square and moves the rook on the same rank.
	 */
	private static void moveRookOnCastle(ChessBoard board, Position start, Position finish) {
		//The finish position holds the king, so we must compare the finish position with the possible castling finishes
		//to dertermine where to move the rook
		try { //Exceptions are ignored as they are not necessary to control rogue errors
			Position kingFinPos = new Position("C1",board.getDimensions());
			Position startPos = new Position("A1",board.getDimensions());
			Position destPos = new Position("D1",board.getDimensions());
			if(finish.equals(kingFinPos)) {
				board.movePiece(startPos, destPos);
			} else {
				kingFinPos.setPosition("G1");
				startPos.setPosition("H1");
				destPos.setPosition("F1");
				if(finish.equals(kingFinPos)) {
					board.movePiece(startPos, destPos);
				} else {
					kingFinPos.setPosition("C8");
					startPos.setPosition("A8");
					destPos.setPosition("D8");
					if(finish.equals(kingFinPos)) {
						board.movePiece(startPos, destPos);
					} else {
						kingFinPos.setPosition("G8");
						startPos.setPosition("H8");
						destPos.setPosition("F8");
						if(finish.equals(kingFinPos)) {
							board.movePiece(startPos, destPos);
						} 
					}
				}
			}
		} catch (Exception e) {}
	}
	
	private static void checkForCheck(ChessBoard board, Position start, Position finish, ChessPiece pieceToBeTaken, byte whosTurn)
			throws InvalidMoveException {
		//To check if this move is a checking move, we simulate the move on a copy of the board. Then we can check if the players king is in danger
		//Also remove any piece in the way, such that the move can't get around the check with invalid moves
		ChessBoard copy = BoardUtil.cloneBoard(board);
		if(pieceToBeTaken != null) {
			copy.removePiece(pieceToBeTaken.getPosition(),false); //The piece wont actually be put in the taken list
		}
		copy.movePiece(start, finish);

		// The move is rejected if the mover's own king is attacked after it.
		boolean check = CheckMateUtil.checkAttack(copy, copy.getKing(whosTurn).getPosition(), BoardController.getOtherPlayer(whosTurn));

		if(check) {
			throw new InvalidMoveException(); //This is a checking move so throw an invalid move exception
		}
	}

	/********************************************************************
	 * Getters / Setters
	 ********************************************************************/

	public static byte getOtherPlayer(byte player) {
		// Any value other than PLAYER_WHITE is treated as black, so the result is white.
		return player == ChessConstants.PLAYER_WHITE ? ChessConstants.PLAYER_BLACK : ChessConstants.PLAYER_WHITE; //Toggle the turn
	}

	//Adds the piece to the opponent's taken list and removes it from the board
	private static ChessPiece takePiece(ChessBoard board, ChessPiece p) {
		if(p != null) {
			BoardController.getPlayer(board, BoardController.getOtherPlayer(p.getColor())).addTakenPiece(p);  //Add piece to taken list
			board.removePiece(p.getPosition(),false);
		}
		return p;
	}
	
	public static Player getPlayer(ChessBoard board, byte colour) {
		return board.getPlayer(colour);
	}
	
	/**
	 * Get all Pieces which have been taken from this board
	 * @param board Checkerboard Object to get pieces from
	 * @return List of all the pieces taken
	 */
	public static List<ChessPiece> getAllTakenPieces(ChessBoard board) {		
		Player w = getPlayer(board,ChessConstants.PLAYER_WHITE);
		Player b = getPlayer(board,ChessConstants.PLAYER_BLACK);		
		// Appends black's taken pieces to the list that white's player returned.
		List<ChessPiece> p = w.getTakenPieces();
		p.addAll(b.getTakenPieces());		
		return p;
	}
	
	/**
	 * Copy all taken pieces from one board to antoher
	 * @param from Checkerboard object to get the piece list from
	 * @param to Checkerboard object to copy the piece list to
	 */
	public static void copyTakenPieces(ChessBoard from, ChessBoard to) {
		to.getPlayer(ChessConstants.PLAYER_WHITE).addAllTakenPieces(
				from.getPlayer(ChessConstants.PLAYER_WHITE).getTakenPieces());
		to.getPlayer(ChessConstants.PLAYER_BLACK).addAllTakenPieces(
				from.getPlayer(ChessConstants.PLAYER_BLACK).getTakenPieces());
	}
	
	/**
	 * Get all Pieces which have been taken from this board
	 * @param board Chess object to get pieces from
	 * @param color Color of pieces to retrieve, true = white
	 * @return List of all the Strings denoting the text representation of the pieces taken taken
	 */
	public static List<String> getAllTakenPiecesAsString(ChessBoard board, boolean color) {
		// Passing true returns the pieces held by black, which are the white pieces black has
		// taken.
		byte p;
		if(color) {
			p = ChessConstants.PLAYER_BLACK;
		} else {
			p = ChessConstants.PLAYER_WHITE;
		}
		List<ChessPiece> pieces = getPlayer(board,p).getTakenPieces();
		List<String> list = new ArrayList<String>();
		
		for(ChessPiece piece : pieces) {
			// Letters are lowercased for display.
			list.add(piece.getTextRep().toLowerCase(Locale.getDefault()));
		}
		
		return list;
	}
	
	/**
	 * Gets the first taken piece
	 * @param ChessBoard to get the taken piece from
	 * @return The first taken piece reference or null if no pieces have been taken
	 */
	public static ChessPiece getFirstTakenPiece(ChessBoard board) {
		List<ChessPiece> p = getAllTakenPieces(board);
		return p.size() > 0 ? p.get(0) : null;
	}
}
