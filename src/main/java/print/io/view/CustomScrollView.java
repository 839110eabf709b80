/*
 * ScrollView that forwards every scroll change to one optional listener, after the superclass
 * handling.
 */
package print.io.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** ScrollView that tells a listener when it scrolls. */
public class CustomScrollView extends ScrollView {

	public interface ScrollViewChangedListener {
		/**
		 * l and t are the new horizontal and vertical offsets; oldl and oldt are the previous
		 * ones.
		 */
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	/** Another name of {@link ScrollViewChangedListener}. */
	public interface Listener extends ScrollViewChangedListener {
	}

	/**
	 * Only one listener is kept: setting another replaces it, and null removes it.
	 */
	private ScrollViewChangedListener scrollViewChangedListener;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewChangedListener(ScrollViewChangedListener listener) {
		this.scrollViewChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Null until set, so views without a listener skip the call.
		if (scrollViewChangedListener != null) {
			scrollViewChangedListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
