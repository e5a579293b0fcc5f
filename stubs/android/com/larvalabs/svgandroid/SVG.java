// Stand-in for svg-android 1.x's SVG: a parsed SVG document, rendered into a Picture (see
// SVGParser).
package com.larvalabs.svgandroid;

import android.graphics.Picture;

public class SVG {

	private final Picture picture;

	SVG(Picture picture) {
		this.picture = picture;
	}

	public Picture getPicture() {
		return picture;
	}
}
