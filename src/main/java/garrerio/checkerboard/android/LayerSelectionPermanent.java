/*
 * Selection layer that supplies LayerSelectionAbstract's drawing and touch handling with the
 * permanent selection entries held in settings.
 */
package garrerio.checkerboard.android;

import android.content.Context;

class LayerSelectionPermanent extends LayerSelectionAbstract
{
	public LayerSelectionPermanent(Context context, BoardStyle bStyle, String pStyle, BoardSettings settings) {
		super(context, bStyle, pStyle, settings);
	}

	@Override
	public int numSelected() {
		return settings.numSelectedPermanent();
	}

	@Override
	public SelectType getSelectedFromRealXY(int x, int y) {
		return settings.getSelectedPermanentFromRealXY(x, y);
	}
}
