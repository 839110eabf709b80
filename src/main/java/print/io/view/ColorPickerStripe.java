/*
 * Draws a horizontal gradient sized to the view and maps a touch's x back to a colour using the
 * same even spacing, so the picked colour matches what is drawn. The preview view and the listener
 * are both optional. Every touch event updates the preview, and the listener is notified once, on
 * release.
 */
package print.io.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ColorChangeListener;

/**
 * A stripe of colours from black through the hues to white. Dragging over it shows the colour under
 * the finger in the preview; lifting the finger picks it.
 */
public class ColorPickerStripe extends View {

	/**
	 * Eight stops, spread evenly across the width both in the gradient and in colorAt.
	 */
	private static final int[] COLORS = { Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE };

	private final Paint paint = new Paint();
	private ColorPreviewView colorPreviewView;
	private ColorChangeListener onColorChangedListener;

	public ColorPickerStripe(Context context) {
		super(context);
	}

	public ColorPickerStripe(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorPickerStripe(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setColorPreviewView(ColorPreviewView colorPreviewView) {
		this.colorPreviewView = colorPreviewView;
	}

	public void setOnColorChangedListener(ColorChangeListener listener) {
		this.onColorChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Rebuilt on each size change because the gradient ends at the width. Null positions space
		// the stops evenly.
		paint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}

	/** @return the colour at x, interpolated between the stripe's colours */
	int colorAt(float x) {
		// x becomes a fraction of the width clamped to 0..1, then is scaled to 0..7 over the
		// stops. The divisor is at least 1, so a zero-width view does not divide by zero.
		float position = Math.max(0, Math.min(1, x / Math.max(1, getWidth()))) * (COLORS.length - 1);
		// At the right edge the position is 7, so i is held to 6 and f becomes 1. This gives WHITE
		// rather than reading past the array.
		int i = Math.min((int) position, COLORS.length - 2);
		float f = position - i;
		int from = COLORS[i];
		int to = COLORS[i + 1];
		// Each channel is interpolated linearly. For a 700px stripe, x = 350 gives position 3.5,
		// halfway between GREEN and CYAN, so the result is rgb(0, 255, 128).
		return Color.rgb(Math.round(Color.red(from) + f * (Color.red(to) - Color.red(from))),
				Math.round(Color.green(from) + f * (Color.green(to) - Color.green(from))),
				Math.round(Color.blue(from) + f * (Color.blue(to) - Color.blue(from))));
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int color = colorAt(event.getX());
		if (colorPreviewView != null) {
			colorPreviewView.setColor(color);
		}
		// Only the release reports a choice; moves and downs update just the preview.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && onColorChangedListener != null) {
			onColorChangedListener.onColorSelected(color);
		}
		// Returning true keeps move and up events coming to this view.
		return true;
	}
}
