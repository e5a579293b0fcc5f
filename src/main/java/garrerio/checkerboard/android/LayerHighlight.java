/*
 * Fills highlighted squares with their highlight color, above the board and below the pieces. It
 * reads the highlight state from the shared settings.
 */
package garrerio.checkerboard.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

class LayerHighlight extends LayerAbstract
{
    public LayerHighlight(Context context, BoardStyle bStyle, String pStyle, BoardSettings settings) {
        super(context, bStyle, pStyle, settings);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(0);

        // With nothing highlighted, the scan of every square is skipped.
        if (settings.numHighlighted() == 0) {
            return;
        }

        for (int y = 0; y < settings.numSquares; y++) {
            for (int x = 0; x < settings.numSquares; x++) {
                // The lookup is by screen square. Squares without a highlight return null and are
                // skipped.
                HighlightType highlightType = settings.getHighlightedFromRealXY(x, y);

                if (highlightType == null) {
                    continue;
                }

                float xPosStart = x * settings.squareWidth;
                float yPosStart = y * settings.squareWidth;

                float xPosEnd = xPosStart + settings.squareWidth;
                float yPosEnd = yPosStart + settings.squareWidth;

                paint.setColor(getResources().getColor(highlightType.getColor(bStyle)));
                // The fill covers the whole square, including the board's border ring, unlike the
                // inset board fill.
                canvas.drawRect(xPosStart, yPosStart, xPosEnd, yPosEnd, paint);
            }
        }
    }
}
