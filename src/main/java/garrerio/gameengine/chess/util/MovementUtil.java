package garrerio.gameengine.chess.util;

import garrerio.checkerboard.Position;
import garrerio.checkerboard.exception.InvalidBoundsException;
import garrerio.gameengine.chess.ChessConstants;
import garrerio.gameengine.chess.ChessPiece;
import garrerio.gameengine.chess.element.ChessBoard;
import garrerio.gameengine.chess.element.KingPiece;
import garrerio.gameengine.chess.element.PawnPiece;
import garrerio.gameengine.chess.element.PositionList;

/**
 * Movement rule helper methods. Generates valid lists of moves for classes extending
 * the ChessPiece prototype.
 *
 * @see ChessPiece
 * @see PawnPiece
 */
public final class MovementUtil
{

	/**
	 * Returns a list of all possible moves of a certain piece based on it following diagonal
	 * (bishop-like) movements.
	 * @param piece The piece that is applied to the rules of the diagonal movement.
	 * @param board The Object board to check (Including pieces).
	 * @param attack Current Method call is meant to stop any attacked piece from blocking
	 * itself in the list (true if it is in an attack method, false otherwise).
	 * @return PositionList of all valid moves.
	 */
	public static PositionList getBishopTypeMoveList(ChessPiece piece, ChessBoard board,
																									boolean attack)
	{
		PositionList positions = new PositionList();
		Position tempPosition = null;
		
		try
		{
			tempPosition = new Position(0,0, board.getDimensions());
		}
		catch(InvalidBoundsException e){}
		
		//Top right diagonal.
		try
		{
			// Each ray starts one step from the piece; stepping off the board throws
			// InvalidBoundsException, which ends that ray without adding anything.
			tempPosition.setPosition(piece.getPosition().getX()+1,
					piece.getPosition().getY()+1);
			while(tempPosition.getX() < 8 && tempPosition.getY() < 8)
			{
				// checkAndAdd returns true on any occupied square, so the ray stops at the first
				// piece whether or not it was captured.
				if(checkAndAdd(positions, tempPosition, piece, board, attack))
					break;
				
				tempPosition.setPosition(tempPosition.getX()+1, tempPosition.getY()+1);
			}
		}
		catch(InvalidBoundsException e){}
		
		//Bottom right diagonal.
		try
		{
			tempPosition.setPosition(piece.getPosition().getX()+1,
					piece.getPosition().getY()-1);
			while(tempPosition.getX() < 8 && tempPosition.getY() > -1)
			{
				if(checkAndAdd(positions, tempPosition, piece, board, attack))
					break;
				
				tempPosition.setPosition(tempPosition.getX()+1, tempPosition.getY()-1);
			}
		}
		catch(InvalidBoundsException e){}
		
		//Top left diagonal.
		try
		{
			tempPosition.setPosition(piece.getPosition().getX()-1,
					piece.getPosition().getY()+1);
			while(tempPosition.getX() > -1 && tempPosition.getY() < 8)
			{
				if(checkAndAdd(positions, tempPosition, piece, board, attack))
					break;
				
				tempPosition.setPosition(tempPosition.getX()-1, tempPosition.getY()+1);
			}
		}
		catch(InvalidBoundsException e){}
		
		//Bottom left diagonal.
		try
		{
			tempPosition.setPosition(piece.getPosition().getX()-1,
					piece.getPosition().getY()-1);
			while(tempPosition.getX() > -1 && tempPosition.getY() > -1)
			{
				if(checkAndAdd(positions, tempPosition, piece, board, attack))
					break;
				
				tempPosition.setPosition(tempPosition.getX()-1, tempPosition.getY()-1);
			}
		}
		catch(InvalidBoundsException e){}
		
		return positions;
	}
	
	/**
	 * Returns a list of all possible moves of a certain piece based on it following
	 * vertically or horizontal (rook-like) movements.
	 * @param piece The piece that is applied to the vertical/lateral moves rules.
	 * @param board The Object board to check (Including pieces).
	 * @param attack Current Method call is meant to stop any attacked piece from blocking
	 * itself in the list (true if it is in an attack method, false otherwise).
	 * @return PositionList of all valid moves.
	 */
	public static PositionList getRookTypeMoveList(ChessPiece piece, ChessBoard board,
																								boolean attack)
	{
		PositionList positions = new PositionList();
		Position tempPosition = null;
		try
		{
			tempPosition = new Position(0,0, board.getDimensions());
		}
		catch(InvalidBoundsException e){}
		
		//Horizontal right side.
		try
		{
			// Rays follow the same rules as the diagonals: stop at the first piece or at the board
			// edge.
			tempPosition.setPosition(piece.getPosition().getX()+1,
					piece.getPosition().getY());
			while(tempPosition.getX() < 8)
			{
				if(checkAndAdd(positions, tempPosition, piece, board, attack))
					break;
				
				tempPosition.setPosition(tempPosition.getX()+1, tempPosition.getY());
			}
		}
		catch(InvalidBoundsException e){}
		
		//Vertical bottom side.
		try
		{
			tempPosition.setPosition(piece.getPosition().getX(),
					piece.getPosition().getY()-1);
			while(tempPosition.getY() > -1)
			{
				if(checkAndAdd(positions, tempPosition, piece, board, attack))
					break;
				
				tempPosition.setPosition(tempPosition.getX(),
						tempPosition.getY()-1);
			}
		}
		catch(InvalidBoundsException e){}
		
		//Horizontal left side.
		try
		{
			tempPosition.setPosition(piece.getPosition().getX()-1,
					piece.getPosition().getY());
			while(tempPosition.getX() > -1)
			{
				if(checkAndAdd(positions, tempPosition, piece, board, attack))
					break;
				
				tempPosition.setPosition(tempPosition.getX()-1,
						tempPosition.getY());
			}
		}
		catch(InvalidBoundsException e){}
		
		//Vertical top side.
		try
		{
			tempPosition.setPosition(piece.getPosition().getX(),
					piece.getPosition().getY()+1);
			while(tempPosition.getY() < 8)
			{
				if(checkAndAdd(positions, tempPosition, piece, board, attack))
					break;
				
				tempPosition.setPosition(tempPosition.getX(),
						tempPosition.getY()+1);
			}
		}
		catch(InvalidBoundsException e){}
		return positions;
	}
	
	/**
	 * Returns a list of all possible moves of a certain piece based on it following
	 * L-shaped movements.
	 * @param piece The piece that is applied to the L-shaped move rule.
	 * @param board The Object board to check (Including pieces).
	 * @param attack Current Method call is meant to stop any attacked piece from blocking
	 * itself in the list (true if it is in an attack method, false otherwise).
	 * @return PositionList of all valid moves.
	 */
	public static PositionList getKnightTypeMoveList(ChessPiece piece, ChessBoard board,
																									boolean attack)
	{
		PositionList positions = new PositionList();		
		int x = piece.getPosition().getX();
		int y = piece.getPosition().getY();
		
		Position tempPosition = null;
		try
		{
			tempPosition = new Position(0,0, board.getDimensions());
		}
		catch(InvalidBoundsException e){}
		
		// The eight L-shaped targets are tried independently; an off-board target throws and is
		// skipped, and checkAndAdd's blocking result is ignored since knights jump.
		try
		{
			tempPosition.setPosition(x-2, y-1);
			checkAndAdd(positions, tempPosition, piece, board, attack);
		}
		catch(InvalidBoundsException e){}
		
		try
		{
			tempPosition.setPosition(x-2, y+1);
			checkAndAdd(positions, tempPosition, piece, board, attack);
		}
		catch(InvalidBoundsException e){}
		
		try
		{
			tempPosition.setPosition(x-1, y-2);
			checkAndAdd(positions, tempPosition, piece, board, attack);
		}
		catch(InvalidBoundsException e){}
		
		try
		{
			tempPosition.setPosition(x-1, y+2);
			checkAndAdd(positions, tempPosition, piece, board, attack);
		}
		catch(InvalidBoundsException e){}
		
		try
		{
			tempPosition.setPosition(x+1, y-2);
			checkAndAdd(positions, tempPosition, piece, board, attack);
		}
		catch(InvalidBoundsException e){}
		
		try
		{
			tempPosition.setPosition(x+1, y+2);
			checkAndAdd(positions, tempPosition, piece, board, attack);
		}
		catch(InvalidBoundsException e){}
		
		try
		{
			tempPosition.setPosition(x+2, y-1);
			checkAndAdd(positions, tempPosition, piece, board, attack);
		}
		catch(InvalidBoundsException e){}
		
		try
		{
			tempPosition.setPosition(x+2, y+1);
			checkAndAdd(positions, tempPosition, piece, board, attack);
		}
		catch(InvalidBoundsException e){}
		
		return positions;
	}
	
	/**
	 * Returns a list of all possible moves of a certain piece based on it following
	 * movements of both the diagonal and vertical/lateral moves rules.
	 * @param piece The piece that is applied to the diagonal and vertical/lateral moves rules.
	 * @param board The Object board to check (Including pieces).
	 * @param attack Current Method call is meant to stop any attacked piece from blocking
	 * itself in the list (true if it is in an attack method, false otherwise).
	 * @return PositionList of all valid moves.
	 */
	public static PositionList getQueenTypeMoveList(ChessPiece piece, ChessBoard board,
																									boolean attack)
	{
		//Queen behaves as a diagonal AND vertical/horizontal piece.
		PositionList list = getBishopTypeMoveList(piece, board, attack);
		// The rook list is appended to the bishop list; the two never share a square, so no
		// duplicates arise.
		list.add(MovementUtil.getRookTypeMoveList(piece,board, attack));
		return list;
	}
	
	/**
	 * Returns a list of all possible moves of a certain piece based on it following
	 * pawn movement rules. Marks the two-square opening move and promotion moves.
	 * @param piece The pawn piece that is applied to the restraining pawn rules.
	 * @param board The Object board to check (Including pieces).
	 * @param attack Current Method call is meant to stop any attacked piece from blocking
	 * itself in the list (true if it is in an attack method, false otherwise).
	 * @return PositionList of all valid moves.
	 */
	public static PositionList getPawnTypeMoveList(ChessPiece piece, ChessBoard board,
																								boolean attack)
	{
		PositionList positions = new PositionList();
		
		int x = piece.getPosition().getX();
		int y = piece.getPosition().getY();
		
		Position pos1 = null;
		Position pos2 = null;
		try
		{
			pos1 = new Position(0,0,board.getDimensions());
			pos2 = new Position(0,0,board.getDimensions());
		}
		catch(InvalidBoundsException e){}
		
		int startY, multiplier;
		if(piece.getColor() == ChessConstants.PLAYER_WHITE)
		{
			// Row index 1 is colour 0's start rank; starting on row 6 means colour 1.
			startY = 1;	//Pawns of colour 0 begin on row index 1.
			multiplier = 1;	//Pawns of colour 0 move forward towards +y.
		}
		else
		{
			startY = 6; //Pawns of the other colour begin on row index 6.
			multiplier = -1;	//Pawns of the other colour move forward towards -y.
		}
		
		// One square forward: y+1 for colour 0, y-1 otherwise. Example: colour 0 on y=1 gives
		// forwardY=2.
		int forwardY = multiplier*1+y;
		try
		{
			pos1.setPosition(x, forwardY);
			// A forward step never captures, so it is added only to an empty square and never in
			// attack mode.
			if(board.getPiece(pos1) == null && !attack)
				checkAndAdd(positions, pos1, piece, board, attack);
		}
		catch(InvalidBoundsException e){}

		try
		{
			// A fresh Position is built for the double step; if it is off the board pos2 stays at
			// its previous value and the branch is skipped.
			pos2 = new Position(x, multiplier*2+y, board.getDimensions());
			// Double step requires both squares empty, no earlier move and the start row. Example:
			// colour 1 on y=6 may reach y=4.
			if(board.getPiece(pos1) == null && board.getPiece(pos2) == null &&
					piece.getMovesMade() == 0 && y == startY && !attack)
			{
				checkAndAdd(positions, pos2, piece, board, attack);
				
				//Mark the two-square opening move.
				positions.get(pos2).setSpecialInstance(ChessConstants.SPECIAL_ENPASSANTPOSSIBLE);
			}
		}
		catch(InvalidBoundsException e){}
		
		int leftX = x-1;
		forwardY = multiplier*1+y;
		try
		{
			pos1.setPosition(leftX, forwardY);
			// Diagonal steps are added only when occupied (or, in attack mode, always: a pawn
			// attacks an empty square too), so capture squares depend on checkAndAdd's colour
			// test; en passant is not produced here.
			if(attack || board.getPiece(pos1) != null)
				checkAndAdd(positions, pos1, piece, board, attack);
		}
		catch(InvalidBoundsException e){}
		
		int rightX = x+1;
		try
		{
			pos2.setPosition(rightX, forwardY);
			if(attack || board.getPiece(pos2) != null)
				checkAndAdd(positions, pos2, piece, board, attack);
		}
		catch(InvalidBoundsException e){}
		
		return positions;
	}
	
	/**
	 * Returns a list of all possible moves of a certain piece based on it following
	 * King movement rules (one square in any direction).
	 * @param piece The king piece that is applied to the restraining King rules.
	 * @param board The Object board to check (Including pieces).
	 * @param attack Current Method call is meant to stop any attacked piece from blocking
	 * itself in the list (true if it is in an attack method, false otherwise).
	 * @return PositionList of all valid moves.
	 */
	public static PositionList getKingTypeMoveList(ChessPiece piece, ChessBoard board,
																									boolean attack)
	{
		PositionList positions = new PositionList();
		int x = piece.getPosition().getX();
		int y = piece.getPosition().getY();
		
		Position tempPosition = null;
		try
		{
			tempPosition = new Position(0,0, board.getDimensions());
		}
		catch(InvalidBoundsException e){}
		
		// Each of the eight neighbours is tried separately; off-board ones throw and are skipped.
		// Castling is not produced here.
		int neX = x+1;
		int neY = y+1;
		try
		{
			tempPosition.setPosition(neX, neY);
			checkAndAdd(positions, tempPosition, piece, board, attack);
		}
		catch(InvalidBoundsException e){}
		
		int eX = x+1;
		try
		{
			tempPosition.setPosition(eX, y);
			checkAndAdd(positions, tempPosition, piece, board, attack);
		}
		catch(InvalidBoundsException e){}
		
		int seX = x+1;
		int seY = y-1;
		try
		{
			tempPosition.setPosition(seX, seY);
			checkAndAdd(positions, tempPosition, piece, board, attack);
		}
		catch(InvalidBoundsException e){}
		
		int sY = y-1;
		try
		{
			tempPosition.setPosition(x, sY);
			checkAndAdd(positions, tempPosition, piece, board, attack);
		}
		catch(InvalidBoundsException e){}
		
		int swX = x-1;
		int swY = y-1;
		try
		{
			tempPosition.setPosition(swX, swY);
			checkAndAdd(positions, tempPosition, piece, board, attack);
		}
		catch(InvalidBoundsException e){}
		
		int wX = x-1;
		try
		{
			tempPosition.setPosition(wX, y);
			checkAndAdd(positions, tempPosition, piece, board, attack);
		}
		catch(InvalidBoundsException e){}
		
		int nwX = x-1;
		int nwY = y+1;
		try
		{
			tempPosition.setPosition(nwX, nwY);
			checkAndAdd(positions, tempPosition, piece, board, attack);
		}
		catch(InvalidBoundsException e){}
		
		int nY = y+1;
		try
		{
			tempPosition.setPosition(x, nY);
			checkAndAdd(positions, tempPosition, piece, board, attack);
		}
		catch(InvalidBoundsException e){}
		
		return positions;
	}
	
	/**
     * Adds position 'destination' to 'list' if 'movingPiece' may move there, marking
     * pawn promotion moves. An enemy King's position is only added when attack = true;
     * positions of allied pieces are never added.
     * @param list PositionList to add possible move to.
     * @param destination The position of the destination the 'movingPiece'.
     * @param movingPiece The piece that is moving.
     * @param board Object board for checking the position.
     * @param attack True to allow attack moves, false otherwise.
     * @return True if the piece can't move past this point (could be
     * a blocking piece), false if otherwise.
     */
	private static boolean checkAndAdd(PositionList list, Position destination,
			ChessPiece movingPiece, ChessBoard board, boolean attack)
	{
		// Board is read before the bounds-checked Position copies below; the destination is
		// assumed already in range.
		ChessPiece tempPiece = (ChessPiece)board.getPiece(destination);
		try
		{
			if(tempPiece != null)
			{
				// Allied pieces only block: nothing is added but true is still returned.
				if(tempPiece.getColor() != movingPiece.getColor())
				{
					//Trying to capture a King is ILLEGAL.
					if(!(tempPiece instanceof KingPiece))
					{
						// A copy is stored because callers reuse and move the same destination
						// object.
						list.add(new Position(destination));
						
						if(movingPiece instanceof PawnPiece &&
							(destination.getY() == 0 ||
							destination.getY() == 7))
						{
							//Promotion for pawn upon reaching opposite end.
							list.get(destination).setSpecialInstance(ChessConstants.SPECIAL_PAWNPROMOTION);
						}
					}
					//Unless if we are in attack mode (for specifying positions on where the enemy is going).
					else if(attack)
						list.add(new Position(destination));
				}
				// Any occupied square, friend or foe, ends a sliding ray.
				return true;
			}
			else
			{
				list.add(new Position(destination));
				if(movingPiece instanceof PawnPiece &&
						(destination.getY() == 0 || destination.getY() == 7))
				{
					//Promotion for pawn upon reaching opposite end.
					list.get(destination).setSpecialInstance(ChessConstants.SPECIAL_PAWNPROMOTION);
				}
			}
		}
		catch(InvalidBoundsException e){}
		
		// Empty square: the ray may continue.
		return false;
	}
}
