/*
 * Draws the checkered squares at the bottom of the layer stack. Each square is drawn as a
 * border-colored square with an inset fill, and the square size comes from settings.
 */
package garrerio.checkerboard.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

class LayerBoard extends LayerAbstract
{
    public LayerBoard(Context context, BoardStyle bStyle, String pStyle, BoardSettings settings) {
        super(context, bStyle, pStyle, settings);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The sizes are recomputed from this view on every draw. The other layers read squareWidth
        // and numSquares from settings without recomputing them.
        settings.calculateDimensions(this);
        boolean isBlack;

        Paint paint = new Paint();
        paint.setStrokeWidth(0);

        for (int y = 0; y < settings.numSquares; y++) {
            // Row parity sets the starting color, and the flip at the end of the inner loop
            // alternates colors along the row. For example, (0,0) is light, (1,0) dark and (0,1)
            // dark.
            isBlack = y % 2 == 1;

            for (int x = 0; x < settings.numSquares; x++) {
                int xPos = x * settings.squareWidth;
                int yPos = y * settings.squareWidth;

                int xPosEnd = xPos + settings.squareWidth;
                int yPosEnd = yPos + settings.squareWidth;

                // Border
                paint.setColor(getResources().getColor(isBlack ? bStyle.blackBorder : bStyle.whiteBorder));
                canvas.drawRect(xPos, yPos, xPosEnd, yPosEnd, paint);

                // Fill
                paint.setColor(getResources().getColor(isBlack ? bStyle.black : bStyle.white));
                // Insetting the fill by strokeWidth on each side leaves a border ring strokeWidth
                // pixels wide from the rectangle drawn above.
                canvas.drawRect(
                    xPos + settings.strokeWidth,
                    yPos + settings.strokeWidth,
                    xPosEnd - settings.strokeWidth,
                    yPosEnd - settings.strokeWidth,
                    paint
                );

                isBlack = !isBlack;
            }
        }
    }
}
