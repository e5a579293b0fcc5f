/*
 * Selection kinds, each of which gives its outline color resource from a BoardStyle and says
 * whether it is clearable. FROM and TO return true from isClearable, while LAST_FROM and LAST_TO
 * return false. LayerSelectionAbstract resolves the color through getResources().getColor to
 * stroke the outline.
 */
package garrerio.checkerboard.android;

public enum SelectType {
    FROM {
        @Override
        public int getColor(BoardStyle bStyle) {
            return bStyle.selectFromPosition;
        }

        @Override
        public boolean isClearable() {
            return true;
        }
    },
    TO {
        @Override
        public int getColor(BoardStyle bStyle) {
            return bStyle.selectToPosition;
        }

        @Override
        public boolean isClearable() {
            return true;
        }
    },
    LAST_FROM {
        @Override
        public int getColor(BoardStyle bStyle) {
            return bStyle.selectLastFromPosition;
        }

        @Override
        public boolean isClearable() {
            return false;
        }
    },
    LAST_TO {
        @Override
        public int getColor(BoardStyle bStyle) {
            return bStyle.selectLastToPosition;
        }

        @Override
        public boolean isClearable() {
            return false;
        }
    };

    /**
     * The returned value is a color resource id, not a color, so callers must resolve it through
     * Resources.
     */
    public abstract int getColor(BoardStyle bStyle);
    /**
     * True for FROM and TO, false for LAST_FROM and LAST_TO.
     */
    public abstract boolean isClearable();
}
