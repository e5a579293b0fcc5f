/*
 * Keeps a map from board positions to piece resource names and draws each piece into its screen
 * square. Drawing loads the piece's Picture from PieceContainer using this layer's piece style,
 * renders it with padding into a square bitmap, and then draws that bitmap at the position's
 * screen coordinates.
 */
package garrerio.checkerboard.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class LayerPieces extends LayerAbstract
{
    private Map<BoardPosition,String> pieces;

    public LayerPieces(Context context, BoardStyle bStyle, String pStyle, BoardSettings settings) {
        super(context, bStyle, pStyle, settings);

        pieces = new HashMap<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Padding is applied on every side. For example, with strokeWidth 2 and squareWidth 100,
        // the picture fills 4 to 96 inside the 100-pixel bitmap.
        float padding = settings.strokeWidth * 2;
        float pieceSize = settings.squareWidth;

        Set<BoardPosition> pieceKeys = pieces.keySet();

        for (BoardPosition pos : pieceKeys) {
            // The screen column and row come from the position's real coordinates, which use the
            // shared settings.
            int xPos = pos.getRealX() * settings.squareWidth;
            int yPos = pos.getRealY() * settings.squareWidth;

            Picture pic = PieceContainer.getPiece(pieces.get(pos), pStyle, getContext());

            // Picture to bitmap
            Bitmap bm = Bitmap.createBitmap(
                Math.round(pieceSize),
                Math.round(pieceSize),
                Bitmap.Config.ARGB_8888
            );
            Canvas bmCanvas = new Canvas(bm);
            RectF area = new RectF(xPos, yPos, xPos + pieceSize, yPos + pieceSize);

            bmCanvas.drawPicture(
                pic,
                new RectF(padding, padding, pieceSize - padding, pieceSize - padding)
            );

            // The source rect covers the whole bitmap and the destination is the target square, so
            // the bitmap is drawn at the square's size.
            canvas.drawBitmap(
                bm,
                new Rect(0,0,bm.getWidth(),bm.getHeight()),
                area,
                null
            );
        }
    }

    public void addPiece(String resourceName, int x, int y) {
        BoardPosition pos = new BoardPosition(new Point(x,y), settings);
        // The position is built from board coordinates plus settings, and that object is the map
        // key.
        pieces.put(pos, resourceName);
    }

    /**
     * Removes the piece at the given position if one exists. No effect otherwise.
     */
    public void removePiece(int x, int y) {
        BoardPosition pos = new BoardPosition(new Point(x,y), settings);
        // The lookup finds an entry only if this newly built position is equal to the stored key
        // under BoardPosition's equality.
        pieces.remove(pos);
    }
}
