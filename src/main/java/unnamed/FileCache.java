/*
 * Adds nothing: it is a BitmapCache built for the given context.
 */
package unnamed;

import android.content.Context;

/** Another name of {@link BitmapCache}. */
public class FileCache extends BitmapCache {

	public FileCache(Context context) {
		super(context);
	}
}
