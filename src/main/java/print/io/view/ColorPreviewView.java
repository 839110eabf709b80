/*
 * Single colour swatch: setColor stores the colour and asks for a redraw, and onDraw fills the
 * whole canvas with it.
 */
package print.io.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** Shows the colour being picked on a ColorPickerStripe. */
public class ColorPreviewView extends View {

	/**
	 * Black until a colour is set.
	 */
	private int color = Color.BLACK;

	public ColorPreviewView(Context context) {
		super(context);
	}

	public ColorPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorPreviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setColor(int color) {
		this.color = color;
		// Without invalidate, the swatch would show the old colour until something else redraws
		// it.
		invalidate();
	}

	public int getColor() {
		return color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(color);
	}
}
