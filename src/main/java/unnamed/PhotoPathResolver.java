/*
 * resolvePath just calls ImageFiles.getImagePath with the same context and photo.
 */
package unnamed;

import android.content.Context;

import print.io.beans.GenericPhoto;

/** Another name of {@link ImageFiles}. */
public class PhotoPathResolver extends ImageFiles {

	public static String resolvePath(Context context, GenericPhoto photo) {
		return getImagePath(context, photo);
	}
}
