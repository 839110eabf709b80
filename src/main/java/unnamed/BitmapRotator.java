/*
 * Turns EXIF orientation codes into bitmap transforms: getRotation reads the code from an image
 * file, rotate applies it to a Bitmap and returns a new one, and getRotationMatrix builds a Matrix
 * with extra translations for drawing. normalize and isSideways let callers clamp a code and tell
 * when width and height swap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapRotator {

    public static Bitmap rotate(Bitmap source, int orientation) {
        // Normal orientation and any code not in the switch return the source itself, with no copy
        // and no recycle.
        if (orientation == ExifInterface.ORIENTATION_NORMAL) {
            return source;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            default:
                return source;
        }
        Bitmap ret = null;
        try {
            // On success the source is recycled, so callers must use only the returned bitmap
            // afterwards; if allocation throws OutOfMemoryError, the unrotated source comes back
            // still usable.
            ret = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            source.recycle();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            return source;
        }
        return ret;
    }

    public static int getRotation(String filename) {
        ExifInterface exif = null;
        // Default that is also returned when the file can't be read or has no orientation tag.
        int ret = ExifInterface.ORIENTATION_NORMAL;
        try {
            exif = new ExifInterface(filename);
            ret = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Works on raw codes 1 to 8 and translates after each rotate or flip so the result lands at
     * non-negative coordinates; for code 6 and a 400x300 image, rotating 90 degrees maps x into
     * -300..0, and translating by the height 300 moves it to 0..300.
     */
    public static Matrix getRotationMatrix(int orientation, int width, int height) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case 1:
                break;
            case 2:
                matrix.postTranslate(-width, 0);
                matrix.postScale(-1, 1);
                break;
            case 3:
                matrix.postRotate(180);
                matrix.postTranslate(width, height);
                break;
            case 4:
                matrix.postTranslate(0, -height);
                matrix.postScale(1, -1);
                break;
            case 5:
                matrix.postScale(-1, 1);
                matrix.postRotate(-90);
                break;
            case 6:
                matrix.postRotate(90);
                matrix.postTranslate(height, 0);
                break;
            case 7:
                matrix.postRotate(270);
                matrix.postScale(-1, 1);
                matrix.postTranslate(height, width);
                break;
            case 8:
                matrix.postRotate(270);
                matrix.postTranslate(0, width);
                break;
            default:
                break;
        }
        return matrix;
    }

    /**
     * Raw EXIF orientation values 1 to 8 stay as they are; any other value gives ORIENTATION_NORMAL.
     */
    public static int normalize(int orientation) {
        return orientation >= 1 && orientation <= 8 ? orientation : ExifInterface.ORIENTATION_NORMAL;
    }

    public static boolean isSideways(int orientation) {
        // True for the four codes where the displayed width and height are swapped relative to the
        // stored pixels.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return true;
            default:
                return false;
        }
    }
}
