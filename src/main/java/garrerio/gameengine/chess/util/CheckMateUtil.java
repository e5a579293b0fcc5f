package garrerio.gameengine.chess.util;

import garrerio.checkerboard.Position;
import garrerio.checkerboard.exception.InvalidBoundsException;
import garrerio.gameengine.chess.BoardController;
import garrerio.gameengine.chess.ChessPiece;
import garrerio.gameengine.chess.element.ChessBoard;
import garrerio.gameengine.chess.element.KingPiece;
import garrerio.gameengine.chess.element.PositionList;
import garrerio.gameengine.chess.exception.CheckMateException;
import garrerio.gameengine.chess.exception.InvalidMoveException;
import garrerio.gameengine.chess.exception.PawnPromotionException;
import garrerio.gameengine.chess.exception.StaleMateException;

/**
 * Attack and mate detection over a ChessBoard, scanning only the 8x8 area.
 */
public final class CheckMateUtil
{
	
	/**
	 * Scans board to see if the provided position is being attacked by a piece of the
	 * given colour.
	 * @param board The Object board to check.
	 * @param pOfCheck The Position position to check for threats.
	 * @param attackColour Attacking player's colour.
	 * @return True if a piece of the attacking colour can attack the position, false otherwise.
	 */
	public static boolean checkAttack(ChessBoard board, Position pOfCheck, byte attackColour)
	{
		ChessPiece tempPiece = null;
		Position tempPosition = null;
		
		try
		{
			tempPosition = new Position(0,0, board.getDimensions());
		}
		catch(InvalidBoundsException e){}
		
		//Scan all the board for enemy pieces.
		for(int y=0; y<8; y++)
		{
			for(int x=0; x<8; x++)
			{
				try
				{
					tempPosition.setPosition(x, y);
					// tempPiece keeps its last value if getPiece is skipped by an exception, so a
					// stale piece could be tested again.
					tempPiece = (ChessPiece)board.getPiece(tempPosition);
				}
				catch(InvalidBoundsException e){}
				
				//If enemy is found, test if that enemy can attack the position.
				if(tempPiece != null && tempPiece.getColor() == attackColour &&
						tempPiece.checkAttackMove(pOfCheck, board))
				{
					//The position is under attack.
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Tests whether the opponent of the given colour has any move left. If a move is
	 * possible this returns normally; otherwise it is checkmate when the opponent's King
	 * is attacked, and stalemate when it is not.
	 * @param board The Object board to check.
	 * @param color Colour of the player whose opponent is tested for remaining moves.
	 * @throws CheckMateException If the opponent has no move and its King is attacked.
	 * @throws StaleMateException If the opponent has no move and its King is not attacked.
	 */
	public static void checkForMate(ChessBoard board, byte color)
		throws CheckMateException,StaleMateException
	{
		ChessPiece tempPiece = null;
		Position tempPosition = null;
		
		KingPiece attackedKing = board.getKing(
				BoardController.getOtherPlayer(color));
		// Colour's own attack on the opponent King decides checkmate versus stalemate once no move
		// is found.
		boolean check = checkAttack(board, attackedKing.getPosition(), color);
		
		//Don't modify the main board, use a copy to test for solutions.
		ChessBoard copy = BoardUtil.cloneBoard(board);
		
		try
		{
			tempPosition = new Position(0,0, board.getDimensions());
		}
		catch(Exception e){}
		
		for(int y=0; y<8; y++)
		{
			for(int x=0; x<8; x++)
			{
				try
				{
					tempPosition.setPosition(x, y);
					tempPiece = (ChessPiece)board.getPiece(tempPosition);
				}
				catch(InvalidBoundsException e){}
				
				if(tempPiece != null && tempPiece.getColor() ==
						BoardController.getOtherPlayer(color))
				{
					// The candidate list comes from the real board, but each move is replayed on
					// the copy.
					PositionList list = tempPiece.getAllValidMoves(board, false);
					//Does this chess-piece have any valid moves?
					if(list.length() > 0)
					{
						for(int z=0; z<list.length(); ++z)
						{
							try
							{
								// The copy is not reset between attempts, so a successful earlier
								// try would change the copy; only the first successful move
								// matters because the method returns at once.
								BoardController.movePiece(copy, tempPiece.getPosition(),
										list.get(z), false);
							}
							catch(InvalidMoveException e)
							{
								// A move rejected by movePiece (for example one leaving the King
								// attacked) is skipped and the next candidate tried.
								continue;
							}
							catch(PawnPromotionException e){}
							// One legal move is enough: no mate of either kind.
							return;
						}
					}
				}
			}
		}
		// Reached only when every opponent piece had no accepted move.
		if(check)
			throw new CheckMateException();
		else
			throw new StaleMateException();
	}
}
