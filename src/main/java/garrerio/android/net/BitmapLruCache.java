/*
 * Lets Volley's ImageLoader keep bitmaps by URL in an LruCache whose budget is counted in bytes.
 */
package garrerio.android.net;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Images in memory, an eighth of the heap at most.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public BitmapLruCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Counted in bytes to match the budget: a 100 × 100 ARGB_8888 bitmap has 400-byte rows, so
		// it counts 40,000.
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
