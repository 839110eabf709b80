/*
 * copy round-trips a Parcelable through a pooled Parcel to get a separate instance; release and
 * recycle pass images straight on to Utils.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Deep copies of Parcelable beans, made by writing them to a Parcel and reading them back, and
 * release of their images.
 */
public class ObjectUtils {

	@SuppressWarnings("unchecked")
	public static <T> T copy(T object) {
		if (object == null) {
			return null;
		}
		Parcel parcel = Parcel.obtain();
		try {
			// The cast throws ClassCastException for an object that is not Parcelable.
			parcel.writeParcelable((Parcelable) object, 0);
			// Rewinds so the read starts at the data just written.
			parcel.setDataPosition(0);
			return (T) parcel.readParcelable(object.getClass().getClassLoader());
		} finally {
			// The Parcel goes back to the pool on success and on failure.
			parcel.recycle();
		}
	}

	public static void release(LoadedImage image) {
		Utils.recycleImage(image);
	}

	public static void recycle(Bitmap bitmap) {
		Utils.recycle(bitmap);
	}
}
