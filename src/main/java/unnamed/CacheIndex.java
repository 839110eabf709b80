/*
 * Only hands the context to ImageCache; it adds no behaviour.
 */
package unnamed;

import android.content.Context;

/** Another name of {@link ImageCache}. */
public class CacheIndex extends ImageCache {

	public CacheIndex(Context context) {
		super(context);
	}
}
