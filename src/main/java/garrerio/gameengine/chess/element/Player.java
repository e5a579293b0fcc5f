/*
 * Holds a colour and the pieces that player has taken; getTakenPieces returns the list field
 * itself, so changes made through it change the player's record.
 */
package garrerio.gameengine.chess.element;

import garrerio.gameengine.chess.ChessPiece;

import java.util.ArrayList;
import java.util.List;

public class Player {
	private byte colour;
	private List<ChessPiece> takenPieces;
	
	public byte getColour() {
		return colour;
	}

	public List<ChessPiece> getTakenPieces() {
		return takenPieces;
	}

	public Player(byte col) {
		colour = col;
		takenPieces = new ArrayList<ChessPiece>();
	}
	
	public void addTakenPiece(ChessPiece taken) {
		takenPieces.add(taken);
	}
	
	public void addAllTakenPieces(List<ChessPiece> pieces) {
		takenPieces.addAll(pieces);
	}
}
