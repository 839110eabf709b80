/*
 * Built from a URL and a size; the key, the file name and equality all derive from those three
 * values, so one URL at two sizes makes two separate entries.
 */
package unnamed;

import java.util.Locale;

/**
 * Key of an image loaded from a URL at a requested size, in the memory cache, the file cache and
 * the usage records. CacheKey is another name of it.
 */
public class ImageCacheKey implements PIOImage {

	private final String url;
	private final int width;
	private final int height;

	public ImageCacheKey(String url, int width, int height) {
		this.url = url;
		this.width = width;
		this.height = height;
	}

	@Override
	public String getKey() {
		return url + "|" + width + "x" + height;
	}

	/** File name of the cached image without its extension. */
	public String getPrefix() {
		// The URL is hashed so that any URL gives a valid file name, such as "<md5>_200x300".
		return ImageFiles.hash(url) + "_" + width + "x" + height;
	}

	/** Extension of the cached image: ".jpg" for JPEG URLs, which keeps them JPEG, else ".png". */
	public String getSuffix() {
		// ".../a.JPEG?v=2" is lowercased and cut at "?" to ".../a.jpeg", which gives ".jpg".
		String path = url.toLowerCase(Locale.US);
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return path.endsWith(".jpg") || path.endsWith(".jpeg") ? ".jpg" : ".png";
	}

	@Override
	public boolean equals(Object o) {
		// Two keys are equal exactly when their key strings match, which keeps this consistent
		// with hashCode.
		return o instanceof ImageCacheKey && getKey().equals(((ImageCacheKey) o).getKey());
	}

	@Override
	public int hashCode() {
		return getKey().hashCode();
	}

	@Override
	public String toString() {
		return getKey();
	}
}
