/*
 * Answers true for scroll, fling and double tap, so a GestureDetector using it reports those as
 * handled, while single taps keep the base class's false.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tells which touches on a text layer's editor are gestures for the product canvas (drags, flings
 * and double taps); plain taps stay with the editor.
 */
public class LayerGestureListener extends GestureDetector.SimpleOnGestureListener {

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return true;
	}
}
