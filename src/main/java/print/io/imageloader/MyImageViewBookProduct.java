/*
 * Image view whose size comes from a Layer's dimensions and whose double taps go to a
 * GestureListener. onMeasure lets the superclass measure first. If setLayer gave a layer, it
 * replaces the result with a width chosen by layer type and a height that keeps the layer's
 * height-to-width ratio. Touch events go through a GestureDetector once setGestureListener has
 * received a listener.
 */
package print.io.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import print.io.beans.producttemplate.Layer;

import unnamed.GestureListener;

public class MyImageViewBookProduct extends MyImageView {

	private GestureDetector gestureDetector;
	private Layer layer;

	public MyImageViewBookProduct(Context context) {
		this(context, null);
	}

	public MyImageViewBookProduct(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyImageViewBookProduct(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Layer getLayer() {
		return layer;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (layer != null) {
			int height = layer.getHeight();
			int width = layer.getWidth();

			// Height per unit of width, e.g. a 200-wide, 300-high layer gives 1.5, so a 400-pixel
			// width measures 600 high.
			float aspectRatio = ((float) height / (float) width);
			int extraSpace = 0;
			// DESIGN layers keep the measured width. IMAGE layers subtract twice the X1 offset
			// after scaling it from layer units to pixels: measured width 600 and layer width 1200
			// give scale 0.5, and X1 100 then gives 600 - 100 = 500. Other types leave 0, which
			// measures the view 0x0.
			if (layer.getType() == Layer.LayerType.DESIGN) {
				extraSpace = getMeasuredWidth();
			} else if (layer.getType() == Layer.LayerType.IMAGE) {
				float scaleFactor = getMeasuredWidth() / (float) width;
				extraSpace = getMeasuredWidth() - (int) (2 * scaleFactor * layer.getX1());
			}
			int widthDimension = extraSpace;
			int heightDimension = (int) (widthDimension * aspectRatio);
			this.setMeasuredDimension(widthDimension, heightDimension);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// When a detector exists, every event goes only to it and the superclass touch handling is
		// skipped.
		return gestureDetector != null ? gestureDetector.onTouchEvent(e) : super.onTouchEvent(e);
	}

	public void setGestureListener(GestureListener gestureListener) {
		if (gestureListener != null) {
			// A new detector is built on each call, wrapping the listener and this view; passing
			// null turns gesture handling off.
			gestureDetector = new GestureDetector(getContext(), new DoubleTapListener(gestureListener, this));
		} else {
			gestureDetector = null;
		}
	}

	public void setLayer(Layer layer) {
		this.layer = layer;
	}

	static class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
		GestureListener tapListener;

		View view;

		public DoubleTapListener(GestureListener tapListener, View view) {
			this.tapListener = tapListener;
			this.view = view;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			boolean result = false;
			if (tapListener != null) {
				tapListener.onDoubleTap(view);
				result = true;
			}
			return result;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
	}
}
