package garrerio.gameengine.chess.log;

import garrerio.checkerboard.CheckerboardDimensions;
import garrerio.checkerboard.Position;
import garrerio.checkerboard.exception.InvalidBoundsException;
import garrerio.gameengine.chess.BoardController;
import garrerio.gameengine.chess.ChessConstants;
import garrerio.gameengine.chess.ChessLayouts;
import garrerio.gameengine.chess.ChessMove;
import garrerio.gameengine.chess.ChessPiece;
import garrerio.gameengine.chess.element.BishopPiece;
import garrerio.gameengine.chess.element.ChessBoard;
import garrerio.gameengine.chess.element.KingPiece;
import garrerio.gameengine.chess.element.KnightPiece;
import garrerio.gameengine.chess.element.PawnPiece;
import garrerio.gameengine.chess.element.PositionList;
import garrerio.gameengine.chess.element.QueenPiece;
import garrerio.gameengine.chess.element.RookPiece;
import garrerio.gameengine.chess.exception.CheckMateException;
import garrerio.gameengine.chess.exception.PawnPromotionException;
import garrerio.gameengine.chess.exception.StaleMateException;
import garrerio.gameengine.chess.util.BoardUtil;
import garrerio.gameengine.chess.util.CheckMateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A utility class for move logs, with the capacity to translate standard PGN format, board states and the Forsyth-Edwards notation/FEN
 * 
 *
 */
public final class MoveLogUtil {

	/**
	 * A non-breaking space HTML entity ( this is used specifically for PGN formats within web pages, where a non-breaking space is required for proper formatting )
	 */
	public static final String NBSP = "&nbsp;";
	
	public static final String RESULT_WHITE_WON = "1-0";
	public static final String RESULT_BLACK_WON = "0-1";
	public static final String RESULT_DRAW = "1/2-1/2";
	public static final String RESULT_ONGOING = "*";
	
	/**
	 * Generates a PGN representation of the entire game, along with the EventDetails provided
	 * @param movesPerRow - the maximum number of moves to allow per row. If the value of this is 0, all moves will be on the same row (normally replaced by a space). This based on full rounds (i.e white & black's move combined)
	 */
	public static String createPGN( ChessMoveLog log, int movesPerRow, boolean nbsp, Date startDate, String event, String site, String round, String whiteName, String blackName, String result ){
		
		if(log == null){
			return null;
		}
		
		StringBuilder output = new StringBuilder();
		
		output.append( createPGNHeader(startDate, event, site, round, whiteName, blackName, result) );
		
		output.append("\n");
		
		// The movetext ends with the game's result, as the tag section gives it.
		output.append( createPGNMoves(log, movesPerRow, nbsp) ).append( result );
		
		
		return output.toString(); 
		
		
	}
	
	public static StringBuilder createPGNHeader( Date startDate, String event, String site, String round, String whiteName, String blackName, String result ){
		

		StringBuilder s = new StringBuilder();
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");

		s.append("[Event \"").append( event ).append("\"]\r\n");
		s.append("[Site \"").append( site ).append("\"]\r\n");
		// Throws NullPointerException if startDate is null; the other header values are written as
		// the text "null" instead.
		s.append("[Date \"").append( formatter.format( startDate ) ).append("\"]\r\n");
		s.append("[Round \"").append( round ).append("\"]\r\n");
		s.append("[White \"").append( whiteName ).append("\"]\r\n");
		s.append("[Black \"").append( blackName ).append("\"]\r\n");
		s.append("[Result \"").append( result ).append("\"]\r\n");
		// The blank line ends the tag section before the move text.
		s.append("\r\n");
		
		return s;
		
	}
	
	public static StringBuilder createPGNMoves( ChessMoveLog log, int movesPerRow, boolean nbsp ){
		
		if(log == null) {
			return null;
		}
		
		ChessBoard board;
		
		// Replays on a clone so that building the PGN never changes the stored starting board.
		if(log.getOriginal() != null) {
			board = BoardUtil.cloneBoard(log.getOriginal());
		}
		else {
			board = ChessLayouts.createDefault();
			// White moves first on the default layout; colour 0 is white throughout this class.
			board.setTurn(ChessConstants.PLAYER_WHITE);
		}
		
		StringBuilder output = new StringBuilder();
		
		List<ChessMove> moves = log.getMoves();
		
		int counter = 1;
		
		Position from, to;
		ChessPiece fromPiece, toPiece;
		String breakLine;
		
		for ( ChessMove m : moves ) {
			
			from = m.getFrom();
			to = m.getTo();
			
			// The board is replayed move by move so each move can be read against the position
			// before it; fromPiece must not be null or the replay fails.
			fromPiece = (ChessPiece) board.getPiece( m.getFrom() );
			toPiece = (ChessPiece) board.getPiece( m.getTo() );
				
			breakLine = " ";
			
			// Only white's move is joined with a non-breaking space, so a move number and its
			// reply stay on one line.
			if ( nbsp && fromPiece.getColor() == ChessConstants.PLAYER_WHITE ) breakLine = NBSP;
			
			// The row breaks after black's move, once counter is a multiple of movesPerRow. For
			// example, with 2, the break comes after move 2 for black, before counter becomes 3.
			if ( movesPerRow != 0 && counter % movesPerRow == 0 && fromPiece.getColor() == ChessConstants.PLAYER_BLACK ) breakLine = "\r\n";
			
			//if it's white, add round number before
			if ( fromPiece.getColor() == ChessConstants.PLAYER_WHITE ) {
				
				output.append( counter ).append(".");
				
			}
			//if it's black, advance to next round
			else {
				
				// The round number only goes up after black moves, so a game that starts with
				// black has no number before its first move.
				counter++;
				
			}
			
			
			//PAWN
			
			if ( fromPiece instanceof PawnPiece ) {
				
				if ( toPiece != null ) {
					//if it's attacking, append file letter (i.e. d)
					output.append( from.getAlgebraic().toLowerCase().charAt(0) );
					
					output.append( "x" );
				}
				else if ( from.getX() != to.getX() && from.getY() != to.getY() ) {
					
					// A diagonal pawn move onto an empty square can only be en passant, so it is
					// written as a capture.
					output.append( from.getAlgebraic().toLowerCase().charAt(0) );
					
					output.append( "x" );
					
					try {
						//if this is the case, an en passsant was made, remove the piece in the position indicated by the X of the attack but the Y of the origin
						board.removePiece( new Position( to.getX(), from.getY(), board.getDimensions() ), false );
					} catch ( InvalidBoundsException e ) {
						//should not occur, so gracefully drop if occurred
					}
					
				}
				
				output.append( to.getAlgebraic().toLowerCase() );
				
			}
			
			//KNIGHT
			
			if ( fromPiece instanceof KnightPiece ) {
				
				output.append( fromPiece.getPieceLetter() );
				
				// The file or rank is added when another piece of the same kind could reach the
				// same square.
				Character same = checkSameAttack( board, from, to );
				
				if ( same != null ) {
					output.append( same );
				}
				
				if ( toPiece != null ) {
					output.append( "x" );
				}
				
				output.append( to.getAlgebraic().toLowerCase() );
				
				
			}
			
			//BISHOP
			
			if ( fromPiece instanceof BishopPiece ) {
				
				output.append( fromPiece.getPieceLetter() );
				
				Character same = checkSameAttack( board, from, to );
				
				if ( same != null ) {
					output.append( same );
				}
				
				if ( toPiece != null ) {
					output.append( "x" );
				}
				
				output.append( to.getAlgebraic().toLowerCase() );
				
			}
			
			//ROOK
			
			if ( fromPiece instanceof RookPiece ) {
				
				output.append( fromPiece.getPieceLetter() );
				
				Character same = checkSameAttack( board, from, to );
				
				if ( same != null ) {
					output.append( same );
				}
				
				if ( toPiece != null ) {
					output.append( "x" );
				}
				
				output.append( to.getAlgebraic().toLowerCase() );
				
			}
			
			//QUEEN
			
			if ( fromPiece instanceof QueenPiece ) {
				
				output.append( fromPiece.getPieceLetter() );
			
				Character same = checkSameAttack( board, from, to );
				
				if ( same != null ) {
					output.append( same );
				}
				
				if ( toPiece != null ) {
					output.append( "x" );
				}
				
				output.append( to.getAlgebraic().toLowerCase() );
				
			}
			
			//KING
			
			if ( fromPiece instanceof KingPiece ) {
				
				if ( toPiece == null ) {
					
					// Castling is recognised only from file e (x 4) to g (6) or c (2); the king's
					// rank is not checked.
					if ( from.getX() == 4 && to.getX() == 6 ) {
						
						output.append( "O-O" );
						
						try {
							//if this is the case, an k-castle was made, move the corresponding rook onto a 1 square to the left of the king
							Position cFrom = new Position( 7, from.getY(), board.getDimensions() );
							Position cTo = new Position( 5, from.getY(), board.getDimensions() );
							// Moving the rook here keeps the replay board right for the checks on
							// later moves.
							board.movePiece( cFrom, cTo );
						} catch ( InvalidBoundsException e ) {
							//should not occur, so gracefully drop if occurred
						}
						
					}
					else if ( from.getX() == 4 && to.getX() == 2 ) {
						
						output.append( "O-O-O" );
						
						try {
							//if this is the case, an q-castle was made, move the corresponding rook onto a 1 square to the right of the king
							Position cFrom = new Position( 0, from.getY(), board.getDimensions() );
							Position cTo = new Position( 3, from.getY(), board.getDimensions() );
							board.movePiece( cFrom, cTo );
						} catch ( InvalidBoundsException e ) {
							//should not occur, so gracefully drop if occurred
						}
						
					}
					else {
						
						//should not occur, but gracefully drop for now by appending normal data
						
						output.append( fromPiece.getPieceLetter() );
						output.append( to.getAlgebraic().toLowerCase() );
						
					}
					
				}
				else {
					
					output.append( fromPiece.getPieceLetter() );	
					output.append( "x" );
					output.append( to.getAlgebraic().toLowerCase() );
					
				}
				
			}
			
			// Runs after the special cases so the captured or moved pieces are already handled; a
			// normal capture is overwritten by this move.
			board.movePiece( from, to );
			// A double pawn step opens en passant for the reply, which the mate test below must see.
			board.setEnPassantPiece( fromPiece instanceof PawnPiece && Math.abs( to.getY() - from.getY() ) == 2 ? (PawnPiece) fromPiece : null );
			
			if ( m.getPromoted() != null ) {
				
				output.append( "=" );
				output.append( m.getPromoted() );
				
				// The pawn is swapped before the check test, so a check given by the new piece
				// gets its "+".
				board.swapPawn( to, m.getPromoted() );
				
			}

			// Check is marked "+", and checkmate "#" when the other side has no reply.
			if ( CheckMateUtil.checkAttack( board, board.getKing( BoardController.getOtherPlayer( fromPiece.getColor() ) ).getPosition(), fromPiece.getColor() ) ) {
				try {
					CheckMateUtil.checkForMate( board, fromPiece.getColor() );
					output.append( "+" );
				} catch ( CheckMateException e ) {
					output.append( "#" );
				} catch ( StaleMateException e ) {
					//cannot occur with the king attacked
				}
			}

			output.append( breakLine );
			
			
		}		
		
		
		return output;
		
	}
	
	/**
	 * Checks to see if b has another piece of the same type and colour besides the one at from that can also move to to
	 * @param b
	 * @param from
	 * @param to
	 * @return the disambiguating rank or file character of from, or null if no other piece can move to to
	 */
	public static Character checkSameAttack( ChessBoard b, Position from, Position to ){
		
		ChessPiece fromPiece = (ChessPiece) b.getPiece( from );
		
		try {
			
			// Scans every square of an 8x8 board, whatever size the board has.
			for ( int i, j = 0 ; j < 8; j++ ) {
				
				for ( i = 0; i < 8; i++ ) {
					
					ChessPiece otherPiece = (ChessPiece) b.getPiece( new Position( i, j, b.getDimensions() ) );
					
					// Pieces are matched by their letter, not by class.
					if ( otherPiece == null || otherPiece.getPieceLetter() != fromPiece.getPieceLetter() ) {
						continue;
					}
					else if ( otherPiece.getColor() == fromPiece.getColor() && otherPiece != fromPiece ) {
						
						PositionList list = otherPiece.getAllValidMoves( b, false );
						
						if ( list.exists( to ) ) {
							
							// When the two pieces share a file, the rank digit tells them apart;
							// otherwise the file letter does. The same-rank-and-file case is not
							// handled further.
							if ( i == from.getX() ) { //same column, take row
								return from.getAlgebraic().toLowerCase().charAt( 1 );
							}
							else {
								return from.getAlgebraic().toLowerCase().charAt(0);
							}
							
						}
						
						
					}
					
				}
				
			}
		} catch ( InvalidBoundsException e ) {
			//should not occur but gracefully drop if it did
		}
		
		return null;
		
	}
	
	public static ChessMoveLog stringToMoveLog(String log){
		
		return stringToMoveLogWork(log);
		
	}
	
	private static ChessMoveLog stringToMoveLogWork(String log){
		
		// A null log throws NullPointerException before the try.
		String s = log.trim();
		String[] moves = s.split(" ");
		
		try{
		
			ChessMoveLog moveLog = new ChessMoveLog();
			
			CheckerboardDimensions d = ChessLayouts.createDefaultBlank8x8().getDimensions();
			
			// An empty or all-whitespace log gives an empty move log, since splitting "" would
			// give one empty entry.
			if(s.length() == 0){
				return moveLog;
			}
			
			for(String move : moves){
				
				// Each entry must be at least four characters long, from and to squares such as
				// "e2e4"; a shorter entry throws StringIndexOutOfBoundsException, which is not
				// caught here.
				Position from = new Position(move.substring(0, 2), d);
				Position to = new Position(move.substring(2, 4), d);
				
				ChessMove m = new ChessMove(from, to);
				
				// Only a length of exactly 5 reads a promotion letter; any further characters are
				// ignored.
				if(move.length() == 5){
					m.setPromoted(move.charAt(4));
				}
				
				moveLog.addMove(m);
				
				
			}
				
			return moveLog;
			
			
		}catch(InvalidBoundsException ifx){
			ifx.printStackTrace();
		}
		
		// Reached only when a square is out of bounds; the caller gets null, not a partial log.
		return null;
		
	}
	
	/**
	 * Returns a board state, constructed from a move log, using a specific point in time based on position. WARNING: the position must correlate to the raw, base movelist - not the move texts!
	 * @param mL
	 * @param position
	 */
	public static ChessBoard getBoardFromLog(ChessMoveLog mL, Integer position, String currentBoard){
		
		// Replay starts from the log's own starting board when it has one (a copy, so the stored
		// board stays), else from the default layout.
		ChessBoard board = mL.getOriginal() != null ? BoardUtil.cloneBoard(mL.getOriginal()) : ChessLayouts.createDefault();
		
		// A position of 0 means before any move, so the starting board is returned.
		if(mL.getMoves().size() == 0 || ( position != null && position == 0)){
			return board;
		}
		
		// The FEN path applies only when position is null or not less than the number of moves. mL
		// must not be null here, or this throws.
		if( currentBoard != null && ( position == null || position >= mL.getMoves().size() ) ){
			//if the current board is provided/not null, and the numerical position (which is also used across the application) is either null or beyond the known size of the board, then simply assemble the board from FEN
			board = getBoardFromFEN( currentBoard );
			return board;
		}
		
		// A null or negative position means replay every move; 99999999 just stands in for no
		// limit.
		Integer limit = position != null && position > -1 ? position : 99999999;
		
		try{
		
			// The side that makes the first move is read from the starting board, since the stored
			// copy keeps no turn.
			byte colour = ((ChessPiece) board.getPiece(mL.getMoves().get(0).getFrom())).getColor();
			board.setTurn(colour);
			int count = 1;
			
			for(ChessMove m : mL.getMoves()){
				
				// Position counts moves applied, e.g. position 3 replays moves 1 to 3 and stops
				// before the fourth.
				if(count > limit){
					break;
				}
				
				count++;
				
				try{
					BoardController.makeMove(board, m.getFrom(), m.getTo(), colour);
				}catch(PawnPromotionException ppx){
					
					//assumes the promotion will also have the promoted piece value by this point
					
					BoardController.swapPawn(board, m.getTo(), m.getPromoted());
					
				}
				
				// Colours alternate from the side that made the first move.
				colour = BoardController.getOtherPlayer(colour);
				
			}
		
		}catch(Exception ex){
			//a failed move stops the replay, leaving the board as it was built so far
		}
		
		
		return board;
		
	}
	
	/**
	 * Reads a Forsyth-Edwards notation string and translates the string into a ChessBoard
	 * @param fen
	 * @return
	 */
	public static ChessBoard getBoardFromFEN(String fen){
		
		String[] fenArray = fen.split(" ");
		// Ranks are listed from 8 down to 1, so the loop below reads them in reverse to fill y
		// from 0 upward.
		String[] fenBoard = fenArray[0].split("/");
		
		ChessBoard b = ChessLayouts.createDefaultBlank8x8();
		
		Position pos = null;
		
		try{
			pos = new Position(0, 0, b.getDimensions());
		}catch(InvalidBoundsException ifx){
			//more than likely not
		}
		
		int fenArrayCursor = 8;
		int cursor;
		
		ChessPiece p;
		
		for(int y = 0; y < 8; y++){
			
			cursor = 0;
			fenArrayCursor--;
			
			for(int x = 0; x < 8; x++){
				
				
				// Short ranks throw StringIndexOutOfBoundsException, and any unknown letter
				// reaches parseInt and throws NumberFormatException.
				char current = fenBoard[fenArrayCursor].charAt(cursor);
				p = fetchPiece(current);
				
				try{
					// The same Position object is reused for every square, so addPiece must not
					// keep pos; if it does, all pieces share one position.
					pos.setPosition(x, y);
				}catch(InvalidBoundsException ifx){
				}
				
				//if the piece found isn't null for current, add to the board and advance the inner cursor
				if(p != null){
					
					b.addPiece(pos, p);
					cursor++;
					
				}
				//otherwise, convert the char to integer and skip that many empty squares along the X
				else{
					
					// A digit skips that many squares, minus one because the loop adds one. For
					// example, "3" at x 2 moves x to 4, and the loop then goes to 5.
					x = x + Integer.parseInt(current+"") - 1;
					cursor++;
					
				}
				
				
			}
			
			
		}
		
		// All six FEN fields are read by index, so a shorter string throws
		// ArrayIndexOutOfBoundsException.
		if(fenArray[1].equals("b")){
			b.setTurn(ChessConstants.PLAYER_BLACK);
		}else{
			b.setTurn(ChessConstants.PLAYER_WHITE);
		}
		
		//traverse castle indicators
		
		try{
		
			if(fenArray[2].indexOf('K') == -1){
				//if the K is not in the string, the kingside castle is no longer available, so mark the rook as moved
				//king rook is H1
				pos.setPosition("h1");
				p = (ChessPiece) b.getPiece(pos);
				if(p != null && p instanceof RookPiece){
					// Castling rights are kept only as the rook's move count; a missing right
					// makes the rook count as having moved.
					p.setMovesMade(1);
				}
			}
			
			if(fenArray[2].indexOf('Q') == -1){
				//if the Q is not in the string, the queenside castle is no longer available, so mark the rook as moved
				//queen rook is A1
				pos.setPosition("a1");
				p = (ChessPiece) b.getPiece(pos);
				if(p != null && p instanceof RookPiece){
					p.setMovesMade(1);
				}
			}
			
			if(fenArray[2].indexOf('k') == -1){
				//if the k is not in the string, the kingside castle is no longer available, so mark the rook as moved
				//King rook is H8
				pos.setPosition("h8");
				p = (ChessPiece) b.getPiece(pos);
				if(p != null && p instanceof RookPiece){
					p.setMovesMade(1);
				}
			}
			
			if(fenArray[2].indexOf('q') == -1){
				//if the q is not in the string, the queenside castle is no longer available, so mark the rook as moved
				//queen rook is A8
				pos.setPosition("a8");
				p = (ChessPiece) b.getPiece(pos);
				if(p != null && p instanceof RookPiece){
					p.setMovesMade(1);
				}
			}
		
		}catch(InvalidBoundsException ex){
			ex.printStackTrace();
		}
		
		//check for en passant square
		if(!fenArray[3].equals("-")){
		
			try{
							
				pos.setPosition(fenArray[3]);
				//if the Y is 2, then the en passant piece is 1 above
				if(pos.getY() == 2){
					pos.setPosition(pos.getX(), pos.getY() + 1);
					// The cast fails with ClassCastException if the square holds a piece other
					// than a pawn.
					b.setEnPassantPiece((PawnPiece) b.getPiece(pos));
				}
				//if the Y is 5, then the en passant piece is 1 below
				if(pos.getY() == 5){
					pos.setPosition(pos.getX(), pos.getY() - 1);
					b.setEnPassantPiece((PawnPiece) b.getPiece(pos));
				}
				
				
			}catch(InvalidBoundsException ifx){
				ifx.printStackTrace();
			}
		
		}
		
		//half move / 50 move clock
		int halfClock = Integer.parseInt(fenArray[4]);
		b.setHalfClock(halfClock);
		
		//full move number
		int fullClock = Integer.parseInt(fenArray[5]);
		b.setFullClock(fullClock);
		
		
		return b;
		
	}
	
	private static ChessPiece fetchPiece(char c){
		
		ChessPiece p = null;
		
		switch(c){
			case 'K':
				p = new KingPiece( ChessConstants.PLAYER_WHITE );
				break;
			case 'B':
				p = new BishopPiece( ChessConstants.PLAYER_WHITE );
				break;
			case 'N':
				p = new KnightPiece( ChessConstants.PLAYER_WHITE );
				break;
			case 'P':
				p = new PawnPiece( ChessConstants.PLAYER_WHITE );
				break;
			case 'R':
				p = new RookPiece( ChessConstants.PLAYER_WHITE );
				break;
			case 'Q':
				p = new QueenPiece( ChessConstants.PLAYER_WHITE );
				break;
			case 'k':
				p = new KingPiece( ChessConstants.PLAYER_BLACK );
				break;
			case 'b':
				p = new BishopPiece( ChessConstants.PLAYER_BLACK );
				break;
			case 'n':
				p = new KnightPiece( ChessConstants.PLAYER_BLACK );
				break;
			case 'p':
				p = new PawnPiece( ChessConstants.PLAYER_BLACK );
				break;
			case 'r':
				p = new RookPiece( ChessConstants.PLAYER_BLACK );
				break;
			case 'q':
				p = new QueenPiece( ChessConstants.PLAYER_BLACK );
				break;
		}
		
		return p;
		
	}
	
	public static String getFENFromBoard(ChessBoard b){
		
		StringBuilder o = new StringBuilder();
		
		int count = 0;
		
		Position pos = null;
		
		try{
			pos = new Position(0, 0, b.getDimensions());
		}catch(InvalidBoundsException ifx){
			//more than likely, not
		}
		
		for(int y = 7; y >= 0; y--){
			
			for(int x = 0; x < 8; x++){
				
				try{
					pos.setPosition(x, y);
				}catch(InvalidBoundsException ibx){
					//most than likely, not
				}
				
				ChessPiece p = (ChessPiece) b.getPiece(pos);
				
				if(p != null){
					
					if(count > 0){
						
						o.append(count);
						
					}
					
					if(p.getColor() == ChessConstants.PLAYER_WHITE){
						o.append(p.getPieceLetter());
					}else{
						// Adding 32 turns an uppercase ASCII letter into lowercase, e.g. 'N' (78)
						// becomes 'n' (110) for black.
						o.append((char) (p.getPieceLetter() + 32));
					}
					
					count = 0;
					
				}
				else{
					count++; //add a new blank space
				}
				
				// y >= 0 always holds inside this loop, so only x == 7 matters here.
				if(x == 7 && y >= 0){
					
						//if the X is at 7, write any pending blank tiles now (end of line)
						if(count > 0){
						
							o.append(count);
							
						}
						
						if(y > 0){
							//the separator is for the end of the line, not after the last char
							o.append('/'); 
							// count is reset only between ranks; after rank 1 it stays non-zero,
							// and the castling section below resets it before use.
							count = 0;
						}
					
					
				}
				
			}
			
			
			
		}
		
		o.append(' ');
		
		if(b.whosTurn() == ChessConstants.PLAYER_BLACK){
			o.append('b');
		}
		else{
			o.append('w');
		}

		ChessPiece p;

		try{
			
			o.append(' ');
			count = 0;
			
			KingPiece king = b.getKing(ChessConstants.PLAYER_WHITE);
			
			// Castling rights need the unmoved king on its home square, and the rook on its own
			// home square with no moves made.
			if( king.getPosition().getAlgebraic().equals("E1") && king.getMovesMade() == 0 ) {
				
				pos.setPosition("h1");
				p = (ChessPiece) b.getPiece(pos);
				if(p != null	&& p instanceof RookPiece && p.getMovesMade() == 0){
					o.append('K');
					count++;
				}
				
				pos.setPosition("a1");
				p = (ChessPiece) b.getPiece(pos);
				if(p != null	&& p instanceof RookPiece && p.getMovesMade() == 0){
					o.append('Q');
					count++;
				}
				
			}
			
			king = b.getKing(ChessConstants.PLAYER_BLACK);
			
			if( king.getPosition().getAlgebraic().equals("E8") && king.getMovesMade() == 0 ) {
				
				pos.setPosition("h8");
				p = (ChessPiece) b.getPiece(pos);
				if(p != null	&& p instanceof RookPiece  && p.getMovesMade() == 0){
					o.append('k');
					count++;
				}
				
				pos.setPosition("a8");
				p = (ChessPiece) b.getPiece(pos);
				if(p != null	&& p instanceof RookPiece  && p.getMovesMade() == 0){
					o.append('q');
					count++;
				}
				
			}
			
			if(count == 0){
				o.append('-');
			}
			
		}catch(InvalidBoundsException ifx){
			//more than likely not
		}
		
		o.append(' ');
		

		p = b.getEnPassantPiece();
		
		if(p != null){
			
			//if the Y is 3, then the en passant square is 1 below
			if(p.getPosition().getY() == 3){
				try{
					// A copy, so that the stored pawn stays on its square.
					pos = new Position(p.getPosition());
					pos.setPosition(pos.getX(), 2);
				}catch(InvalidBoundsException ifx){
					//most than likely not
				}
			}
			
			//if the Y is 4, then the en passant square is 1 above
			if(p.getPosition().getY() == 4){
				try{
					pos = new Position(p.getPosition());
					pos.setPosition(pos.getX(), 5);
				}catch(InvalidBoundsException ifx){
					//most than likely not
				}
			}			
			
			// If the pawn is not on y 3 or 4, pos still holds the last square scanned (h1 after
			// the rank loop).
			o.append(pos.getAlgebraic().toLowerCase());
			
		}else{
			o.append('-');
		}
		
		o.append(' ');
		
		o.append(b.getHalfClock());
		
		o.append(' ');
		
		o.append(b.getFullClock());
		
		
		return o.toString();
		
	}
	
	
}
