/*
 * View layer that keeps the text representations of taken pieces in the order addPiece receives
 * them. It is constructed with a null board style, so its bStyle field stays null.
 */
package garrerio.checkerboard.android;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class LayerTakenPieces extends LayerAbstract
{
    /**
     * Duplicates are kept, since each call appends.
     */
    private List<String> pieces;

    public LayerTakenPieces(Context context, String pStyle, BoardSettings settings) {
        super(context, null, pStyle, settings);

        pieces = new ArrayList<String>();
    }

    public void addPiece(String textRep) {
        pieces.add(textRep);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }
}
