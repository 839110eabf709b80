/*
 * Reports every size change of this view to one listener. The Android framework calls
 * onSizeChanged after layout, and the override passes the new and old width and height on
 * unchanged. Only the last listener set is kept, and with none set a change is just absorbed.
 */
package print.io.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** View that tells a listener when its size changes, e.g. when the keyboard resizes the window. */
public class OverlayView extends View {

	public interface OnSizeChangeListener {
		void onSizeChange(int w, int h, int oldw, int oldh);
	}

	private OnSizeChangeListener onSizeChangeListener;

	public OverlayView(Context context) {
		super(context);
	}

	public OverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSizeChangeListener(OnSizeChangeListener listener) {
		this.onSizeChangeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onSizeChangeListener != null) {
			onSizeChangeListener.onSizeChange(w, h, oldw, oldh);
		}
	}
}
