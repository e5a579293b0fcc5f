package garrerio.checkerboard.android;

import android.graphics.drawable.PictureDrawable;

import com.larvalabs.svgandroid.SVG;

/**
 * Drawable of a parsed SVG, drawn from its recorded {@link android.graphics.Picture}.
 */
public class SVGPictureDrawable extends PictureDrawable
{
    public SVGPictureDrawable(SVG svg)
    {
        // Size and content are those of the picture when the drawable is built.
        super(svg.getPicture());
    }
}
