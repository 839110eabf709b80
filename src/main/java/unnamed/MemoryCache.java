/*
 * One static LruCache is shared by the whole process and measured in bytes. Its limit is an eighth
 * of the maximum heap, and each entry counts its bitmap's byte count, so a 256 MB heap keeps about
 * 32 MB of bitmaps. get drops entries whose bitmap is missing or recycled, and put never stores an
 * image without a bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/** The loaded images kept in memory, least recently used dropped first, up to an eighth of the heap. */
public class MemoryCache {

	private static final LruCache<ImageCacheKey, LoadedImage> CACHE = new LruCache<ImageCacheKey, LoadedImage>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(ImageCacheKey key, LoadedImage image) {
			return image.getBitmap().getByteCount();
		}
	};

	/** @return the image, or null when it is not kept or its bitmap was recycled */
	public static LoadedImage get(ImageCacheKey key) {
		LoadedImage image = CACHE.get(key);
		Bitmap bitmap = image == null ? null : image.getBitmap();
		if (bitmap == null || bitmap.isRecycled()) {
			remove(key);
			return null;
		}
		return image;
	}

	/** Keeps the image under the key; null drops the key. */
	public static void put(ImageCacheKey key, LoadedImage image) {
		if (image == null || image.getBitmap() == null) {
			remove(key);
		} else {
			CACHE.put(key, image);
		}
	}

	public static void remove(ImageCacheKey key) {
		CACHE.remove(key);
	}
}
