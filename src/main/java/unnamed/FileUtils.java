/*
 * Only adds encodeBitmap, which saves the bitmap as a new PNG in the layout images folder through
 * saveLayoutImage.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

/** Another name of {@link ImageFiles}. */
public class FileUtils extends ImageFiles {

	/** Saves the shopping cart icon of a product and returns its path. */
	public static String encodeBitmap(Context context, Bitmap bitmap) throws IOException {
		return saveLayoutImage(context, bitmap);
	}
}
