/*
 * resolve just returns ImageFiles.getImagePath for the context and photo.
 */
package unnamed;

import android.content.Context;

import print.io.beans.GenericPhoto;

/** Another name of {@link ImageFiles}. */
public class PhotoUrlResolver extends ImageFiles {

	public static String resolve(Context context, GenericPhoto photo) {
		return getImagePath(context, photo);
	}
}
