package garrerio.gameengine.chess.util;

import garrerio.checkerboard.Position;
import garrerio.checkerboard.exception.InvalidBoundsException;
import garrerio.gameengine.chess.ChessConstants;
import garrerio.gameengine.chess.ChessPiece;
import garrerio.gameengine.chess.element.BishopPiece;
import garrerio.gameengine.chess.element.ChessBoard;
import garrerio.gameengine.chess.element.KingPiece;
import garrerio.gameengine.chess.element.KnightPiece;
import garrerio.gameengine.chess.element.PawnPiece;
import garrerio.gameengine.chess.element.QueenPiece;
import garrerio.gameengine.chess.element.RookPiece;

/**
 * Chess board helper methods. Defines many of the common methods that move validation
 * can use.
 * @see garrerio.gameengine.chess.ChessPiece
 */
public final class BoardUtil
{
	
	/**
	 * Creates an Algebraic Notation position based upon passed x and y coordinates.
	 * <br><br>
	 * Column is a letter from A-H.
	 * Row is a number from 1-8.
	 * @param x Cartesian x coordinate of position.
	 * @param y Cartesian y coordinate of position.
	 * @return String representative of the board notation.
	 */
	public static String getAlgebraicPosition(int x, int y)
	{
		// Column letter is offset from 'A', so x=0 gives "A" and x=7 gives "H"; y is zero-based,
		// so y=0 gives row "1". Example: (4,3) gives "E4". No range check is made here.
		return (new Character((char)('A'+x)) + "" + (y+1));
	}
	
	/**
	 * Determines and returns the x coordinate of an Algebraic Notation position.
	 * An invalid coordinate would return -1.
	 * @param position Algebraic Notation position
	 * @return x coordinate
	 */
	public static byte getXPosition(String position)
	{
		// Upper-casing lets "e4" and "E4" both give 4; 65 is the code of 'A'.
		return (checkNotation(position) ?
				(byte)((position.toUpperCase()).charAt(0)-65) : -1);
	}
	
	/**
	 * Determines and returns the y coordinate of an Algebraic Notation position. An invalid
	 * coordinate would return -1.
	 * @param position Algebraic Notation position
	 * @return y coordinate
	 */
	public static byte getYPosition(String position)
	{
		// Row digit is parsed and shifted to zero-based, so "E4" gives 3.
		return (checkNotation(position) ?
				(byte)(Byte.valueOf(""+position.toUpperCase().charAt(1))-1) : -1);
	}
	
	/**
	 * Checks validity of board notation of the possible move.
	 * @param note Input of board notation to be checked.
	 * @return True if proper notation, false otherwise.
	 */
	public static boolean checkNotation(String note)
	{
		boolean valid = false;
		byte[] coords = new byte[2];
		// A null note throws NullPointerException before any length check.
		String upper = note.toUpperCase();
		if(upper.length() == 2)
		{
			try
			{
				coords[0] = (byte)(upper.charAt(0) - 65);
				// A non-digit second character such as "AZ" throws NumberFormatException and is
				// reported as invalid instead.
				coords[1] = (byte)(Byte.valueOf(""+upper.charAt(1))-1);
			}
			catch(NumberFormatException e)
			{
				return valid;
			}
			
			for(byte index=0; index<coords.length; ++index)
			{
				// Both coordinates must fall in 0..7; a digit of 0 or 9 and letters past 'H' are
				// rejected here.
				if(coords[index] < 0 || coords[index] >= 8)
					return valid;
			}
			
			//If it hurdled all the exception handling then the coordinates are acceptable.
			valid = true;
		}
		return valid;
	}
	
	/**
	 * Checks validity of log input of the possible move.
	 * @param move Input log to be checked.
	 * @return True if proper notation, false otherwise.
	 */
	public static boolean checkInput(String move)
	{
		boolean valid = false;
		// Move log is exactly two squares joined, for example "E2E4"; any other length is invalid.
		if(move.length() == 4)
		{
			String from = move.substring(0,2);
			String to = move.substring(2,4);
			if(checkNotation(from) && checkNotation(to))
				valid = true;
		}
		return valid;
	}
	
	/**
	 * Checks whether or not the input ChessBoard Object is valid.
	 * The board must exist and contain both Kings.
	 * @param b The Object board to check.
	 * @return True if board is not null and has both Kings, false otherwise.
	 */
	public static boolean checkBoard(ChessBoard b)
	{
		if(b == null)
		{
			return false;
		}
		else if(b.getKing(ChessConstants.PLAYER_WHITE) == null || b.getKing(ChessConstants.PLAYER_BLACK) == null)
		{
			return false;
		}
		return true;
	}
	
	
	/**
	 * Returns a Clone copy of the input ChessBoard.
	 * Current position of pieces on the board are transferred to the copy.
	 * @param original Object of the original ChessBoard to be copied
	 * @return New instance of the Clone copy of original.
	 */
	public static ChessBoard cloneBoard(ChessBoard original)
	{
		byte c;
		Position tempPos = null;
		try
		{
			// If this constructor fails, tempPos stays null and the loop below throws
			// NullPointerException.
			tempPos = new Position(0,0, original.getDimensions());
		}
		catch(InvalidBoundsException e){}
		
		ChessBoard copy = new ChessBoard(original.getDimensions());
		
		// Only the 8x8 area is copied, whatever the board's dimensions.
		for(int y=0; y<8; y++)
		{
			for(int x=0; x<8; x++)
			{
				try
				{
					// Reusing one Position is only safe because getPiece is read before the next
					// setPosition and addPiece is given tempPos each time.
					tempPos.setPosition(x, y);
				}
				catch(InvalidBoundsException e){}
				
				ChessPiece tempPiece = (ChessPiece)original.getPiece(tempPos);
				if(tempPiece != null)
				{
					ChessPiece copyPiece = null;
					c = tempPiece.getColor();
					
					//Clone the piece by creating a new piece of the same type.
					if(tempPiece instanceof BishopPiece)
						copyPiece = new BishopPiece(c);
					else if(tempPiece instanceof KingPiece)
						copyPiece = new KingPiece(c);
					else if(tempPiece instanceof KnightPiece)
						copyPiece = new KnightPiece(c);
					else if(tempPiece instanceof PawnPiece)
						copyPiece = new PawnPiece(c);
					else if(tempPiece instanceof QueenPiece)
						copyPiece = new QueenPiece(c);
					else if(tempPiece instanceof RookPiece)
						copyPiece = new RookPiece(c);
					
					//Keep track of total # of moves made.
					copyPiece.setMovesMade(tempPiece.getMovesMade());
					
					//Add it to the copyBoard.
					copy.addPiece(tempPos, copyPiece);
					
					//Keep track of possible En Passant piece target.
					if(original.getEnPassantPiece() == null)
					{
						copy.setEnPassantPiece(null);
					}
					else
					{
						// The en passant pawn is looked up on the copy by the original's position,
						// so it is only found once that square has been copied; the reference is
						// rewritten on every piece, so the last assignment, made once every piece
						// is on the copy, wins.
						copy.setEnPassantPiece((PawnPiece)copy.getPiece(original
								.getEnPassantPiece().getPosition()));
					}
				}
			}
		}
		return copy;
	}
}
