/*
 * Chess board built on Checkerboard that keeps direct references to both kings, updated whenever
 * addPiece or removePiece touches a king. It also holds the game state that move code reads and
 * writes: the pawn open to en passant, whose turn it is, the half-move and full-move clocks, the
 * move log and one Player per colour for captured pieces. movePiece is built from removePiece and
 * addPiece, so a moved king is registered again at its new square through the same path.
 */
package garrerio.gameengine.chess.element;

import garrerio.checkerboard.Checkerboard;
import garrerio.checkerboard.CheckerboardDimensions;
import garrerio.checkerboard.Piece;
import garrerio.checkerboard.Position;
import garrerio.gameengine.chess.ChessConstants;
import garrerio.gameengine.chess.ChessPiece;
import garrerio.gameengine.chess.log.ChessMoveLog;

import java.util.List;

public class ChessBoard extends Checkerboard {
	
	/**
	 * The pawn that may be taken en passant; PawnPiece.getEnPassantMoves offers a capture only
	 * when this pawn is an enemy on the same row and an adjacent column.
	 */
	private PawnPiece enPassantPiece;
	
	/**
	 * Cached so getKing avoids scanning the board; null while that colour's king is off the board.
	 */
	private KingPiece kingWhite;
	private KingPiece kingBlack;
	
	private Player playerWhite = new Player(ChessConstants.PLAYER_WHITE);
	private Player playerBlack = new Player(ChessConstants.PLAYER_BLACK);

	private ChessMoveLog moveLog;
	
	/**
	 * Stays 0 until setTurn is called; toString prints any value other than PLAYER_WHITE as BLACK.
	 */
	private byte turn;
	
	/**
	 * Half-move clock starts at 0 and full-move counter at 1.
	 */
	private int halfClock = 0;
	private int fullClock = 1;
	
	
	public PawnPiece getEnPassantPiece() {
		return enPassantPiece;
	}

	public void setEnPassantPiece(PawnPiece enPassantPiece) {
		this.enPassantPiece = enPassantPiece;
	}

	public void setTurn(byte turn) {
		this.turn = turn;
	}

	public int getHalfClock() {
		return halfClock;
	}

	public void setHalfClock(int halfClock) {
		this.halfClock = halfClock;
	}

	public int getFullClock() {
		return fullClock;
	}

	public void setFullClock(int fullClock) {
		this.fullClock = fullClock;
	}

	public ChessMoveLog getMoveLog() {
		return moveLog;
	}

	public void setMoveLog(ChessMoveLog moveLog) {
		this.moveLog = moveLog;
	}

	public ChessBoard(CheckerboardDimensions d) {
		super(d);
	}
	
	@Override
	public void addPiece(Position position, Piece piece) {
		
		// Store the King pieces so we can get them faster
		if(piece instanceof KingPiece) {
			// Any colour other than PLAYER_WHITE is recorded as the black king.
			if(piece.getColor() == ChessConstants.PLAYER_WHITE) {
				this.kingWhite = (KingPiece)piece;
			} else {
				this.kingBlack = (KingPiece)piece;
			}
		}
		
		super.addPiece(position, piece);
	}
	
	@Override
	public void removePiece(Position position, boolean stillOn) {
		// The piece is read before removal so a king reference can be cleared; the cast assumes
		// every piece on this board is a ChessPiece.
		ChessPiece tempPiece = (ChessPiece)this.getPiece(position);
		
		// On remove, check if we need to remove the King positions
		
		if((tempPiece != null)) {
			if(tempPiece instanceof KingPiece) {
				if(tempPiece.getColor() == ChessConstants.PLAYER_WHITE) {
					kingWhite = null;
				} else {
					kingBlack = null;
				}
			}
		}
		
		
		ChessPiece square = (ChessPiece) this.getPiece(position);
		
		if (square != null) {
			// With stillOn true the piece keeps its stored position, which movePiece needs because
			// it adds the same object again; false clears it, as for a promoted pawn.
			if(!stillOn) {
				getBoard()[position.getX()][position.getY()].setPosition(null);
			}
			
			getBoard()[position.getX()][position.getY()] = null;
		}
	}
	
	@Override
	public void removePieces(List<Piece> pieces, boolean stillOn) {
		for(Piece piece : pieces) {
			removePiece(piece.getPosition(), stillOn);
		}
	}
	
	@Override
	public void movePiece(Position start, Position finish) {
		Piece startPiece = getPiece(start);
		if(startPiece != null) {
			// Removing with stillOn true and adding again lets addPiece register a moved king at
			// its new square.
			removePiece(start, true);
			addPiece(finish, startPiece);
		}
	}
	
	/**
	 * Any colour other than PLAYER_WHITE returns the black king.
	 */
	public KingPiece getKing(byte colour) {
		return colour == ChessConstants.PLAYER_WHITE ? kingWhite : kingBlack;
	}
	
	public byte whosTurn() {
		return turn;
	}
 
	public Player getPlayer(byte color) {
		return color == ChessConstants.PLAYER_WHITE ? playerWhite : playerBlack;
	}
	
	@Override
	public String toString() {
		String text = this.textBoard() + "\nPlayer to move: ";
		
		if(whosTurn() == ChessConstants.PLAYER_WHITE) {
			text += "WHITE";
		} else {
			text += "BLACK";
		}
		
		return text;
	}
	
	/**
	 * Promotion: replaces a pawn with a new piece of the same colour for the letters Q, R, B or N.
	 * A square without a pawn, or any other letter, leaves the board unchanged, and the new piece
	 * starts with zero moves made.
	 */
	public void swapPawn(Position pawnPos, char newPieceTextRep) {
		ChessPiece pawn = (ChessPiece) this.getPiece(pawnPos);
		
		if(pawn instanceof PawnPiece) {
			switch(newPieceTextRep) {
			
			case 'Q':
				// stillOn false clears the pawn's own stored position, since it leaves play.
				this.removePiece(pawnPos, false);
				this.addPiece(pawnPos, new QueenPiece(pawn.getColor()));
				break;
				
			case 'R':
				this.removePiece(pawnPos, false);
				this.addPiece(pawnPos, new RookPiece(pawn.getColor()));
				break;
				
			case 'B':
				this.removePiece(pawnPos, false);
				this.addPiece(pawnPos, new BishopPiece(pawn.getColor()));
				break;
			case 'N':
				this.removePiece(pawnPos, false);
				this.addPiece(pawnPos, new KnightPiece(pawn.getColor()));
				break;
			}
		}
		
	}
	
	public void incFullClock() {
		fullClock++;
	}
	
	public void incHalfClock() {
		halfClock++;
	}
	
	public void resetHalfClock() {
		halfClock = 0;
	}
}
