/*
 * Passes the url, width and height unchanged to ImageCacheKey.
 */
package unnamed;

/** Another name of {@link ImageCacheKey}. */
public class CacheKey extends ImageCacheKey {

	public CacheKey(String url, int width, int height) {
		super(url, width, height);
	}
}
