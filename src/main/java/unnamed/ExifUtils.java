/*
 * Reads the orientation from the photo's local file: its device path, or its downloaded copy when
 * the photo is a URL.
 */
package unnamed;

import android.content.Context;

import print.io.beans.GenericPhoto;

/** EXIF data of the photos. */
public class ExifUtils {

	/** @return the EXIF orientation of the photo's local image, ORIENTATION_NORMAL when unknown */
	public static int getOrientation(Context context, GenericPhoto photo) {
		return BitmapRotator.getRotation(ImageFiles.getImagePath(context, photo));
	}
}
