/*
 * Selection layer that supplies LayerSelectionAbstract's drawing and touch handling with the
 * ordinary, non-permanent selection entries held in settings.
 */
package garrerio.checkerboard.android;

import android.content.Context;

class LayerSelection extends LayerSelectionAbstract
{
    public LayerSelection(Context context, BoardStyle bStyle, String pStyle, BoardSettings settings) {
        super(context, bStyle, pStyle, settings);
    }

    @Override
    public int numSelected() {
        return settings.numSelected();
    }

    @Override
    public SelectType getSelectedFromRealXY(int x, int y) {
        return settings.getSelectedFromRealXY(x, y);
    }
}
