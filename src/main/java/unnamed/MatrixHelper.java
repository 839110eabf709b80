/*
 * The scale is the length of the first column, hypot(scaleX, skewY). A matrix rotated 90 degrees
 * and scaled by 2 has scaleX 0 and skewY 2, which gives 2; a null matrix or a zero length gives
 * -1.0.
 */
package unnamed;

import android.graphics.Matrix;

/** Matrix helpers. */
public class MatrixHelper {

	/** @return the scale of the matrix (rotation aside), or -1.0 when it has none */
	public static double scaleOf(Matrix matrix) {
		if (matrix == null) {
			return -1.0;
		}
		float[] values = new float[9];
		matrix.getValues(values);
		double scale = Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
		return scale > 0 ? scale : -1.0;
	}
}
