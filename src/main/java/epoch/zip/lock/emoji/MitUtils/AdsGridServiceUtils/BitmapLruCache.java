/*
 * Caches decoded bitmaps for Volley's ImageLoader, bounded by their total size in kilobytes rather
 * than by the number of entries.
 */
package epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	@Override
	protected int sizeOf(String key, Bitmap value) {

		return getBitmapSizeKb(key, value);
	}

	public BitmapLruCache() {
		this(getDefaultCacheSize());
	}
	public BitmapLruCache(int sizeInKiloBytes) {
		super(sizeInKiloBytes);
	}

	public static int getDefaultCacheSize() {
		// Example: a 256 MB heap limit gives 262144 KB, so the default cache holds up to 32768 KB.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		return maxMemory / 8;
	}

	protected int getBitmapSizeKb(String key, Bitmap bitmap) {
		// Uses the same unit as the constructor's limit. A 100×100 ARGB_8888 bitmap has 400-byte
		// rows, so 40000 bytes, counted as 39 KB; a bitmap under 1024 bytes counts as 0.
		final int bitmapBytes = bitmap.getRowBytes() * bitmap.getHeight();
		// The bitmap size in KB
		return bitmapBytes / 1024;
	}

	@Override
	public Bitmap getBitmap(String key) {
		return get(key);
	}

	@Override
	public void putBitmap(String key, Bitmap bitmap) {
		put(key, bitmap);
	}
}
