/*
 * Fixes the listener type parameter of SwipeItemView to its plain SwipeItemListener for the same
 * item type, so subclasses name only the item; the three constructors pass straight to the
 * matching super constructors.
 */
package print.io.view.swipe;

import android.content.Context;
import android.util.AttributeSet;

/** A swipe row whose listener is a plain {@link SwipeItemView.SwipeItemListener}. */
public abstract class BasicSwipeItemView<I> extends SwipeItemView<I, SwipeItemView.SwipeItemListener<I>> {

	public BasicSwipeItemView(Context context) {
		super(context);
	}

	public BasicSwipeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BasicSwipeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
