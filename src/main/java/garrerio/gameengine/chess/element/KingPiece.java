/*
 * King piece that joins MovementUtil's one-square king steps with castling moves. Castling is
 * added only when attack is false, so in attack mode the list holds only ordinary steps. Castling
 * targets are tagged SPECIAL_CASTLE in the returned list so move handling can tell them from plain
 * steps, and they rely on CheckMateUtil.checkAttack to test the squares the king stands on and
 * crosses.
 */
package garrerio.gameengine.chess.element;

import garrerio.checkerboard.Position;
import garrerio.checkerboard.exception.InvalidBoundsException;
import garrerio.gameengine.chess.BoardController;
import garrerio.gameengine.chess.ChessConstants;
import garrerio.gameengine.chess.ChessPiece;
import garrerio.gameengine.chess.util.CheckMateUtil;
import garrerio.gameengine.chess.util.MovementUtil;

public class KingPiece extends ChessPiece {

	public KingPiece(byte col) {
		super(col);
	}
	
	@Override
	public PositionList getAllValidMoves(ChessBoard board, boolean attack) {
		PositionList l = MovementUtil.getKingTypeMoveList(this, board, attack);
		
		// Castling never captures, so it has no place in a list of attacked squares.
		if(!attack) {
			// Add the valid 'castling' moves
			l.add(getCastleMoves(board));
		}
		
		return l;
	}
	
	/**
	 * Returns zero, one or two castling targets. All of these must hold: the king is on its home
	 * square with no moves made, a same-colour rook with no moves stands on the A or H file of
	 * that rank, the squares between are empty, and the other player attacks neither the king's
	 * square nor the two squares it crosses or lands on.
	 */
	public PositionList getCastleMoves(ChessBoard board) {
		PositionList list = new PositionList();
		
		// Pieces on the home rank, named by file number: left2, left3 and left4 are the B, C and D
		// files, right7 and right6 the G and F files.
		ChessPiece rookLeft = null, left2 = null, left3 = null, left4 = null,
				rookRight = null, right7 = null, right6 = null;
		Position leftPos, left3Pos = null, left4Pos = null, right7Pos = null, right6Pos = null;
		
		Position kingPos = null, rookLeftPos = null, rookRightPos = null;
		// Home squares depend only on colour; if creating them fails, the positions stay null.
		try {
			if(this.getColor() == ChessConstants.PLAYER_WHITE) {
				kingPos = new Position("E1", board.getDimensions());
				rookLeftPos = new Position("A1", board.getDimensions());
				rookRightPos = new Position("H1", board.getDimensions());
			} else {
				kingPos = new Position("E8", board.getDimensions());
				rookLeftPos = new Position("A8", board.getDimensions());
				rookRightPos = new Position("H8", board.getDimensions());
			}
		} catch(InvalidBoundsException ex) {
		}
		
		
		// Castling with the left rook
		
		if(this.getPosition().equals(kingPos) && getMovesMade() == 0) {
			
			// All home-rank squares are read before either side is tested, so one bounds failure
			// leaves the pieces after it null.
			try {
				rookLeft = (ChessPiece) board.getPiece(rookLeftPos);
				
				leftPos = new Position(rookLeftPos.getX()+1, rookLeftPos.getY(), board.getDimensions());
				left2 = (ChessPiece) board.getPiece(leftPos);
				
				left3Pos = new Position(rookLeftPos.getX()+2, rookLeftPos.getY(), board.getDimensions());
				left3 = (ChessPiece) board.getPiece(left3Pos);
				
				left4Pos = new Position(rookLeftPos.getX()+3, rookLeftPos.getY(), board.getDimensions());
				left4 = (ChessPiece) board.getPiece(left4Pos);
				
				rookRight = (ChessPiece) board.getPiece(rookRightPos);
				
				right7Pos = new Position(rookRightPos.getX()-1, rookRightPos.getY(), board.getDimensions());
				right7 = (ChessPiece) board.getPiece(right7Pos);
				
				right6Pos = new Position(rookRightPos.getX()-2, rookRightPos.getY(), board.getDimensions());
				right6 = (ChessPiece) board.getPiece(right6Pos);
				
				}
			catch(InvalidBoundsException ex) {
				
			}
			
			
			// Queenside needs B, C and D empty, but only C, D and the king's own square are tested
			// for attack, because the king never crosses B.
			if (rookLeft != null && left2 == null && left3 == null && left4 == null) {
				if (rookLeft instanceof RookPiece) {
					if(rookLeft.getColor() == this.getColor()) {
						if(rookLeft.getMovesMade() == 0) {
							// Check if either left future position is being attacked
							byte otherPlayer = 0;
							try {
								otherPlayer = BoardController.getOtherPlayer(this.getColor());
								if(!CheckMateUtil.checkAttack(board, kingPos, otherPlayer) && !CheckMateUtil.checkAttack(board, left4Pos, otherPlayer) && !CheckMateUtil.checkAttack(board, left3Pos, otherPlayer)) {
									// The king lands two files toward the rook: from E1 it goes to
									// C1, and from E8 to C8.
									Position pos = new Position(kingPos.getX()-2, kingPos.getY(), board.getDimensions());
									list.add(pos);
									list.get(pos).setSpecialInstance(ChessConstants.SPECIAL_CASTLE);
								}
							} catch (InvalidBoundsException e) {
							}
							
						}
					}
				}
			}
			
			
			// Castling with the right rook
			
			if (rookRight != null && right7 == null && right6 == null) {
				// Kingside needs F and G empty and, like the king's own square, not attacked.
				if (rookRight instanceof RookPiece) {
					if(rookRight.getColor() == this.getColor()) {
						if(rookRight.getMovesMade() == 0) {
							// Check if either right future position is being attacked
							byte otherPlayer = 0;
							try {
								otherPlayer = BoardController.getOtherPlayer(this.getColor());
								if(!CheckMateUtil.checkAttack(board, kingPos, otherPlayer) && !CheckMateUtil.checkAttack(board, right7Pos, otherPlayer) && !CheckMateUtil.checkAttack(board, right6Pos, otherPlayer)) {
									// Example: a white king on E1 with an unmoved rook on H1 and
									// F1, G1 empty and safe gets target G1.
									Position pos = new Position(kingPos.getX()+2, kingPos.getY(), board.getDimensions());
									list.add(pos);
									list.get(pos).setSpecialInstance(ChessConstants.SPECIAL_CASTLE);
								}
							} catch (InvalidBoundsException e) {
							}
							
						}
					}
				}
			}
			
		}
		
		return list;
	}
	
	@Override
	public char getPieceLetter() {
		return 'K';
	}

	@Override
	public int getPoints() {
		return ChessConstants.POINTS_KING;
	}
	
	/**
	 * Copies colour and a new Position, so the clone shares no position object; its move count
	 * starts at zero, which re-enables castling checks on the copy.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		KingPiece clone;
		try {
			clone = new KingPiece(this.getColor());
			clone.setPosition(new Position(this.getPosition()));
		} catch (InvalidBoundsException e) {
			clone = null;
		}
		return clone;
	}

}
