/*
 * Subclasses must handle warning and image clicks; overriding the double tap is optional.
 */
package unnamed;

import android.view.View;

/** Hears the taps on the image rows of a product list; a double tap on an image is a click on it. */
public abstract class GestureListener {

	public abstract void onWarningClicked(View view);

	public abstract void onImageClicked(View view);

	public void onDoubleTap(View view) {
		onImageClicked(view);
	}
}
