/*
 * Highlight kinds, each of which resolves its color resource from a BoardStyle. LayerHighlight
 * resolves that resource through getResources().getColor.
 */
package garrerio.checkerboard.android;

public enum HighlightType {
    STANDARD {
        @Override
        public int getColor(BoardStyle bStyle) {
            return bStyle.highlightStandard;
        }
    },
    ERROR {
        @Override
        public int getColor(BoardStyle bStyle) {
            return bStyle.highlightError;
        }
    };

    public abstract int getColor(BoardStyle bStyle);
}
