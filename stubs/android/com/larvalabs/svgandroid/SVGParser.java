// Replacement for svg-android 1.x's SVGParser: parses and renders through AndroidSVG
// (com.caverock:androidsvg) at the document's own size.
package com.larvalabs.svgandroid;

import android.content.res.Resources;

import com.caverock.androidsvg.SVGParseException;

public final class SVGParser {

	public static SVG getSVGFromResource(Resources resources, int resId) {
		try {
			return new SVG(com.caverock.androidsvg.SVG.getFromResource(resources, resId).renderToPicture());
		} catch (SVGParseException e) {
			throw new IllegalArgumentException("SVG resource " + resId + " could not be parsed", e);
		}
	}
}
