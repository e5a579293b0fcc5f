package garrerio.checkerboard.android;

import android.content.Context;
import android.graphics.Picture;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Static cache of parsed piece pictures per style and name. Each piece is parsed once and kept for
 * the life of the process.
 */
public final class PieceContainer
{
    private static Map<String, Map<String, Picture>> pieceSet = new HashMap<>();

    /**
     * Get the {@link Picture} of a piece, parsing its raw SVG resource on first use
     *
     * @param pieceName The piece to get
     * @param pStyle The piece style, used as resource name prefix
     * @param ctx A context
     * @return {@link Picture}
     */
    public static Picture getPiece(String pieceName, String pStyle, Context ctx) {
        if (pieceSet.get(pStyle) == null) {
            pieceSet.put(pStyle, new HashMap<String, Picture>());
        }

        Picture piece = pieceSet.get(pStyle).get(pieceName);

        if (piece == null) {
            // The resource name is "<package>:raw/<style>_<piece>", e.g. style "chess_default" and
            // piece "wk" give raw/chess_default_wk.
            String baseIdentifier = ctx.getPackageName() + ":raw/" + pStyle + '_';
            int resource = ctx.getResources()
                .getIdentifier(baseIdentifier + pieceName, null, null);

            SVG svg = SVGParser.getSVGFromResource(ctx.getResources(), resource);

            // Render the parsed SVG into a Picture
            piece = new SVGPictureDrawable(svg).getPicture();

            pieceSet.get(pStyle).put(pieceName, piece);
        }

        return piece;
    }
}
