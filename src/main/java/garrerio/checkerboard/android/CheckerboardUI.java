/*
 * Hosts a square board view built from five stacked View layers that all share one BoardSettings
 * object: board squares, highlights, pieces, permanent selections and selections, added in that
 * order so each later one draws over the earlier ones. Callers change state through this class,
 * which forwards to settings or the piece layer. Those calls do not redraw anything, so callers
 * must then call redrawPieces or redrawSelections. populateSquares copies a game board into the
 * piece layer, and rotate flips orientation and then redraws selections and pieces.
 */
package garrerio.checkerboard.android;

import android.content.Context;
import android.graphics.Point;
import android.widget.FrameLayout;

import garrerio.checkerboard.Checkerboard;
import garrerio.checkerboard.CheckerboardDimensions;
import garrerio.checkerboard.Piece;

import java.util.Locale;

public class CheckerboardUI extends FrameLayout
{
    /**
     * This single instance is passed to every layer, so selections, highlights, orientation and
     * the listener written here are what each layer reads when it draws or handles a touch.
     */
    public BoardSettings settings = new BoardSettings();

    private LayerBoard                  layerBoard;
    private LayerSelection              layerSelection;
    private LayerSelectionPermanent     layerSelectionPermanent;
    private LayerHighlight              layerHighlight;
    private LayerPieces                 layerPieces;

    /**
     * Reassigning these fields later does not reach the layers, which keep the references passed
     * to their constructors.
     */
    public BoardStyle boardStyle;
    public String pieceStyle;

    public CheckerboardUI(Context context, BoardStyle bStyle, String pStyle) {
        super(context);

        boardStyle = bStyle;
        pieceStyle = pStyle;

        layerBoard = new LayerBoard(context, bStyle, pStyle, settings);
        addView(layerBoard);

        layerHighlight = new LayerHighlight(context, bStyle, pStyle, settings);
        addView(layerHighlight);

        layerPieces = new LayerPieces(context, bStyle, pStyle, settings);
        addView(layerPieces);

        layerSelectionPermanent = new LayerSelectionPermanent(context, bStyle, pStyle, settings);
        addView(layerSelectionPermanent);

        layerSelection = new LayerSelection(context, bStyle, pStyle, settings);
        addView(layerSelection);
    }

    public void populateSquares(Checkerboard cBoard) {
        final CheckerboardDimensions dimensions = cBoard.getDimensions();
        Piece[][] board = cBoard.getBoard();

        // Every square gets either addPiece or removePiece, so pieces left over from an earlier
        // board are cleared. The board array is indexed [x][y].
        for (int y = dimensions.getHeight() - 1; y >= 0; y--) {
            for (int x = dimensions.getWidth() - 1; x >= 0; x--) {
                Piece piece = board[x][y];
                Point position = new Point(x,y);

                if (piece != null) {
                    // The piece's text representation, lowercased, becomes the resource name that
                    // LayerPieces later hands to PieceContainer.
                    addPiece(piece.getTextRep().toLowerCase(Locale.getDefault()), position);
                }
                else {
                    removePiece(position);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ensure board is square: the largest square that fits, so the side with less room
        // decides (an unspecified side sets no limit)
        int largest = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec)
            ? widthMeasureSpec
            : heightMeasureSpec;
        // For example, width EXACTLY 1080 and height AT_MOST 1920 picks the width spec, so both
        // sides are measured at 1080. An UNSPECIFIED height always picks the width spec.
        super.onMeasure(largest, largest);
    }

    public void setOnCheckerboardEventListener(CheckerboardEventListener listener) {
        // The selection layers read this listener on touch-down and fire it only after the board
        // dimensions have been calculated.
        settings.eventListener = listener;
    }

    //
    // Piece functions
    //

    public void addPiece(String resourceName, Point pos) {
        // This only updates the piece layer's map. Nothing appears until redrawPieces or another
        // invalidate.
        layerPieces.addPiece(resourceName, pos.x, pos.y);
    }

    public void removePiece(Point pos) {
        layerPieces.removePiece(pos.x, pos.y);
    }

    public void redrawPieces() {
        layerPieces.invalidate();
    }

    //
    // Selection functions
    //

    public void addSelected(Point position, SelectType selectType) {
        // A null position is ignored silently, as in the three methods below.
        if (position == null) {
            return;
        }

        // Only settings changes here. The selection layers show it after redrawSelections.
        settings.addSelected(position.x, position.y, selectType);
    }

    public void removeSelected(Point position) {
        if (position == null) {
            return;
        }

        settings.removeSelected(position.x, position.y);
    }

    public void addHighlighted(Point position, HighlightType highlightType) {
        if (position == null) {
            return;
        }

        settings.addHighlighted(position.x, position.y, highlightType);
    }

    public void removeHighlighted(Point position) {
        if (position == null) {
            return;
        }

        settings.removeHighlighted(position.x, position.y);
    }

    /**
     * Rotate the board 180° and redraw all selections and pieces
     */
    public void rotate() {
        // Flipping the flag changes how positions map to screen squares. Selections and pieces are
        // redrawn, but the board layer is not.
        settings.blackOnBottom = !settings.blackOnBottom;

        redrawSelections();
        redrawPieces();
    }

    public void redrawSelections() {
        layerSelectionPermanent.invalidate();
        layerSelection.invalidate();
        layerHighlight.invalidate();
    }

    public void clearSelected() {
        // Only the selection layer is invalidated, so the permanent selections stay on screen.
        settings.clearSelected();
        layerSelection.invalidate();
    }

    public void clearSelectedAndPermanent() {
        settings.clearSelected();
        settings.clearSelectedPermanent();
        layerSelectionPermanent.invalidate();
        layerSelection.invalidate();
    }

    public void clearHighlighted() {
        settings.clearHighlighted();
        layerHighlight.invalidate();
    }
}
