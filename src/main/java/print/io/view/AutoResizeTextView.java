/*
 * Fits text on a single line. The starting text size is remembered once, and each layout shrinks
 * the text from that size in one-pixel steps until it fits the inner width.
 */
package print.io.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** TextView that shrinks its text, from the size it was given, until one line fits its width. */
public class AutoResizeTextView extends TextView {

	private final float maxTextSize;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Captured once, so the text can grow back to this size when it gets more room but never
		// past it.
		maxTextSize = getTextSize();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Compound paddings include any drawables, so the text gets only the room left between
		// them.
		int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (width > 0) {
			TextPaint paint = new TextPaint(getPaint());
			String text = getText().toString();
			float size = maxTextSize;
			paint.setTextSize(size);
			// Steps down one pixel at a time, never below 1. For example, starting at 40px, a text
			// 500px wide in 400px of room ends at about 32px.
			while (size > 1 && paint.measureText(text) > width) {
				paint.setTextSize(--size);
			}
			// Pixel units match maxTextSize and measureText, which are both in pixels.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
