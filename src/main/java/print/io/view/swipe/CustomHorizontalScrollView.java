/*
 * Turns finger gestures on a horizontal scroll view into open and close reports for a listener,
 * and scrolls to either end on request. A GestureDetector built in the constructor sees the touch
 * events. A quick horizontal fling is reported through onToggled, while a slower drag sets
 * isDragging so that the release reports onPressed. scrollToEnd and scrollToStart remove every
 * pending scroll runnable before posting a new one, so only the latest request runs.
 */
package print.io.view.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import unnamed.ToggleListener;

@SuppressLint({ "ClickableViewAccessibility", "InlinedApi" })
public class CustomHorizontalScrollView extends HorizontalScrollView {

	private GestureDetector gestureDetector;
	// Set by onScroll during a horizontal drag and cleared by the release that reports it, so each
	// drag yields at most one onPressed.
	private boolean isDragging = false;
	private ToggleListener scrollListener;
	private Runnable smoothEndRunnable;
	private Runnable smoothStartRunnable;
	private Runnable instantStartRunnable;

	public CustomHorizontalScrollView(Context context) {
		this(context, null);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.horizontalScrollViewStyle);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		gestureDetector = new GestureDetector(context, new SwipeGestureListener());
		setFadingEdgeLength(0);
		
		smoothStartRunnable = new Runnable() {
			public void run() {
				smoothScrollTo(0, 0);
			};
		};
		
		instantStartRunnable = new Runnable() {
			public void run() {
				scrollTo(0, 0);
			};
		};
		
		// Asking for the full view width as the target is fine because HorizontalScrollView clamps
		// smooth scrolls to its scroll range.
		smoothEndRunnable = new Runnable() {
			public void run() {
				smoothScrollTo(getWidth(), 0);

			};
		};
	}

	private void notifyScrollStopped() {
		if (scrollListener != null) {
			scrollListener.onPressed();
		}
	}

	private void notifySwipe(boolean left) {
		if (scrollListener != null) {
			scrollListener.onToggled(left);
		}
	}
	
	public void scrollToEnd() {
		// Returns early when the row is already scrolled by exactly one view width.
		if (getScrollX() == getWidth()) return;
		synchronized (this) {
			// Clearing all three runnables lets a later request override a queued one:
			// scrollToStart followed by scrollToEnd before the next frame only scrolls to the end.
			removeCallbacks(smoothEndRunnable);
			removeCallbacks(smoothStartRunnable);
			removeCallbacks(instantStartRunnable);
			post(smoothEndRunnable);
		}
	}
	
	public void scrollToStart(boolean instantly) {
		if (getScrollX() == 0) return;
		removeCallbacks(smoothEndRunnable);
		removeCallbacks(smoothStartRunnable);
		removeCallbacks(instantStartRunnable);
		if (instantly) {
			// getHandler is null until the view is attached, so post is the fallback;
			// postAtFrontOfQueue lets the jump run ahead of other queued messages.
			if (getHandler() != null) {
				getHandler().postAtFrontOfQueue(instantStartRunnable);
			} else {
				post(instantStartRunnable);
			}
		} else {
			post(smoothStartRunnable);
		}
	}

	class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
		private MotionEvent lastDownEvent = null;
		@Override
		public boolean onDown(MotionEvent e) {
			// Kept so onFling can measure from this down when it receives a null first event.
			lastDownEvent = e;
            return true;
        }

		@Override
		public boolean onFling(MotionEvent e1, final MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null) e1 = lastDownEvent;
			if (e1 == null || e2 == null) return false;

			// The finger must travel more than 5 px and move faster than 300 px/s. Example: down
			// at x=200, lift at x=150, velocityX=-800 gives a leftward swipe, reported as true.
			if (e1.getX() - e2.getX() > 5 && velocityX < -300) {
				notifySwipe(true);
				return true;
			} else if (e2.getX() - e1.getX() > 5 && velocityX > 300) {
				notifySwipe(false);
				return true;
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Clearly vertical movement, more than three times the horizontal, is taken here and
			// moves nothing; other movement scrolls the row and is flagged as a drag, so a release
			// can report a stop.
			if (Math.abs(distanceY) > 3*Math.abs(distanceX)) {
				return true;
			}
			isDragging = true;
			return false;
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because of the short-circuit, the detector only sees the event when the scroll view
		// itself intercepts it.
		return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Events the detector handles skip the scroll view's own handling. These include each
		// down, since onDown returns true, each recognised fling and each mostly vertical scroll.
		if (gestureDetector.onTouchEvent(ev)) {
			return true;
		} else {
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// The stop is reported before super processes the release.
					if (isDragging) {
						isDragging = false;
						notifyScrollStopped();
					}
					break;
			}
			return super.onTouchEvent(ev);
		}
	}

	// The listener gets onToggled(true) for a leftward fling, onToggled(false) for a rightward
	// one, and onPressed when a drag ends.
	public void setScrollListener(ToggleListener scrollListener) {
		this.scrollListener = scrollListener;
	}

}
