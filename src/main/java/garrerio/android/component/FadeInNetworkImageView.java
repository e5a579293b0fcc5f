package garrerio.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView whose loaded image fades in.
 */
public class FadeInNetworkImageView extends NetworkImageView {

	private static final int FADE_IN_MS = 300;

	public FadeInNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Set first, so the fade runs on the new image.
		super.setImageBitmap(bm);
		// Volley clears the image with null while loading; only a real image fades in.
		if (bm != null) {
			// From fully transparent to opaque over FADE_IN_MS.
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(FADE_IN_MS);
			startAnimation(fadeIn);
		}
	}
}
