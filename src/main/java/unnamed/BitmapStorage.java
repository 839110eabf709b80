/*
 * saveBitmap only forwards to saveLayoutImage, returning its string and letting its IOException
 * through.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

/** Another name of {@link ImageFiles}; it saves the product preview that goes with an order. */
public class BitmapStorage extends ImageFiles {

	public static String saveBitmap(Context context, Bitmap bitmap) throws IOException {
		return saveLayoutImage(context, bitmap);
	}
}
