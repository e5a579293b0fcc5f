/*
 * Shows a list of piece letters as square images, either in one column or in rows that wrap at the
 * view width. The layout attributes are read once at construction, and addPieces replaces the
 * letters and asks for a redraw. Each piece is looked up as a Picture by its letter and the style
 * name, painted into a bitmap of pieceSize, and copied to its cell.
 */
package garrerio.checkerboard.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TakenPiecesUI extends View {

	private List<String> pieces = new ArrayList<String>();
	private int pieceSize;
	private int paddingBetween;
	private boolean reverseDirection = false;
	private String pStyle;
	private boolean horizontal = false;
	
	public TakenPiecesUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// When an attribute is absent its default applies: 10 px pieces, no gap, left to right and
		// vertical. The TypedArray is recycled only after all four values are read.
		TypedArray a = context.obtainStyledAttributes(attrs, 
				R.styleable.TakenPiecesUI);
		this.pieceSize = Math.round(a.getDimensionPixelSize(
				R.styleable.TakenPiecesUI_pieceSize, 10));
		this.paddingBetween = Math.round(a.getDimensionPixelSize(
				R.styleable.TakenPiecesUI_paddingBetween, 0));
		this.reverseDirection = a.getBoolean(
				R.styleable.TakenPiecesUI_reverseDirection, false);
		this.horizontal = a.getBoolean(
				R.styleable.TakenPiecesUI_horizontal, false);
		a.recycle();
	}
	
	public void setPieceStyle(String style) {
		this.pStyle = style;
	}

	private void addPiece(String letter) {
		pieces.add(letter);
	}
	
	/**
	 * The list is cleared first, so each call replaces the shown pieces rather than adding to
	 * them, and invalidate schedules onDraw.
	 */
	public void addPieces(List<String> letters) {
		pieces.clear();
		for(String letter : letters)
			addPiece(letter);
		this.invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(horizontal)
			drawHorizontal(canvas);
		else
			drawVertical(canvas);
	}
	
	private void drawVertical(Canvas canvas) {
		int y = 0;
		for(String letter : pieces) {
			int x = 0;
			drawPiece(canvas,x,y,letter);				
			y += pieceSize;
			y += paddingBetween;
		}
	}
	
	private void drawHorizontal(Canvas canvas) {
		int lineLength = this.getWidth();
		int x,y;
		if(!reverseDirection) {
			x = 0;
			y = 0;
			for(String letter : pieces) {
				// A row wraps before a piece would cross the right edge: with width 100 and size
				// 30, pieces go at x 0, 30 and 60, then 90 + 30 > 100, so the fourth starts a new
				// row at y 30 plus the padding.
				if(x + pieceSize > lineLength) {
					x = 0;
					y += pieceSize;
					y += paddingBetween;
				}
				drawPiece(canvas,x,y,letter);
				x += pieceSize;
			}
		} else {
			x = lineLength-pieceSize;
			y = 0;
			for(String letter : pieces) {
				// This mirrors the forward case but fills from the right edge: with width 100 and
				// size 30, x goes 70, 40, 10, then -20, which wraps back to 70 on the next row.
				if(x < 0) {
					x = lineLength-pieceSize;
					y += pieceSize;
					y += paddingBetween;
				}
				drawPiece(canvas,x,y,letter);
				x -= pieceSize;
			}

		}
	}
	
	private void drawPiece(Canvas canvas, int x, int y, String letter) {
		Picture piece = PieceContainer.getPiece(letter,pStyle,getContext());
		Bitmap bm = Bitmap.createBitmap(Math.round(pieceSize), 
				Math.round(pieceSize), Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(bm);
		RectF destRect = new RectF(x,y,x+pieceSize,y+pieceSize);
		Rect from = new Rect(0,0,pieceSize,pieceSize);
		
		tempCanvas.drawPicture(piece,from);
		canvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), 
				destRect, null);
	}
	
}
