/*
 * Base View for the board layers. It keeps the board style, the piece style name and the
 * BoardSettings that CheckerboardUI shares among all its layers.
 */
package garrerio.checkerboard.android;

import android.content.Context;
import android.view.View;

abstract class LayerAbstract extends View
{
    BoardStyle bStyle;
    String pStyle;
    BoardSettings settings;

    public LayerAbstract(Context context, BoardStyle bStyle, String pStyle, BoardSettings settings) {
        super(context);
        this.bStyle = bStyle;
        this.pStyle = pStyle;
        this.settings = settings;
    }
}
