/*
 * Base for the two selection layers. It draws a colored outline on each selected square and also
 * handles touches. Subclasses choose which selection set is read, through numSelected and
 * getSelectedFromRealXY. A touch-down is converted to a BoardPosition and passed to the listener
 * stored in settings, but only once the board dimensions have been calculated.
 */
package garrerio.checkerboard.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

abstract class LayerSelectionAbstract extends LayerAbstract implements View.OnTouchListener
{
    public LayerSelectionAbstract(Context context, BoardStyle bStyle, String pStyle, BoardSettings settings) {
        super(context, bStyle, pStyle, settings);

        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int currentColor;
        Path path;

        // An empty selection set skips the whole square scan.
        if (numSelected() == 0) {
            return;
        }

        Paint paint = new Paint();
        // A stroke is centered on its path, so the outline is drawn on a path inset by half the
        // stroke width.
        paint.setStrokeWidth(settings.strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        for (int y = 0; y < settings.numSquares; y++) {
            for (int x = 0; x < settings.numSquares; x++) {
                SelectType selectType = getSelectedFromRealXY(x, y);

                if (selectType == null) {
                    continue;
                }

                currentColor = selectType.getColor(bStyle);

                float halfStroke = settings.strokeWidth / 2;

                // For example, with squareWidth 100 and strokeWidth 4, the path runs from 2 to 98
                // and the stroke covers 0 to 100, keeping the outline inside the square.
                float xPosStart = (x * settings.squareWidth) + halfStroke;
                float yPosStart = (y * settings.squareWidth) + halfStroke;

                float xPosEnd = xPosStart + settings.squareWidth - settings.strokeWidth;
                float yPosEnd = yPosStart + settings.squareWidth - settings.strokeWidth;

                paint.setColor(getResources().getColor(currentColor));

                path = new Path();
                path.moveTo(xPosStart,yPosStart);
                path.lineTo(xPosEnd,yPosStart);
                path.lineTo(xPosEnd,yPosEnd);
                path.lineTo(xPosStart,yPosEnd);
                // The path is never closed, so the last side runs half a stroke past the start to
                // reach the top edge and fill the top-left corner.
                path.lineTo(xPosStart,yPosStart - halfStroke);

                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * Implementation of OnTouchListener
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN triggers the listener. Without calculated dimensions, a pixel position
        // could not be mapped to a square.
        if (event.getAction() == MotionEvent.ACTION_DOWN
            && settings.eventListener != null
            && settings.dimensionsCalculated) {
            // The pixel coordinates and settings are turned into a board position.
            BoardPosition clickEvent = new BoardPosition(event.getX(), event.getY(), settings);
            settings.eventListener.onClick(clickEvent);
        }

        // Every event is reported as handled, including those that did not reach the listener.
        return true;
    }

    public abstract int numSelected();
    public abstract SelectType getSelectedFromRealXY(int x, int y);
}
