/*
 * Measures an image view so that the drawable's intrinsic aspect ratio is kept whenever the parent
 * fixes at most one side, within caps set through setMaxWidth and setMaxHeight. onMeasure first
 * sizes each side with resolveDimension from the drawable size plus padding. If the content ratio
 * then differs from the drawable's, it shrinks the width to match the height, or else the height
 * to match the width. When both specs are EXACTLY, or there is no drawable, it uses
 * resolveDimensionAndState instead.
 */
package print.io.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class MyImageViewAspectRatio extends MyImageView {

	/**
	 * Copies of the values given to setMaxWidth and setMaxHeight; Integer.MAX_VALUE means no cap
	 * until a setter is called.
	 */
	private int maxWidth = Integer.MAX_VALUE;
	private int maxHeight = Integer.MAX_VALUE;

	public MyImageViewAspectRatio(Context context) {
		this(context, null);
	}

	public MyImageViewAspectRatio(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyImageViewAspectRatio(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * UNSPECIFIED applies only the cap, AT_MOST applies both the spec size and the cap, and
	 * EXACTLY returns the spec size even if it is above the cap; e.g. pixels 500, max 400, AT_MOST
	 * 300 gives 300.
	 */
	private int resolveDimension(int pixels, int max, int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		int dim;
		switch (specMode) {
		case MeasureSpec.UNSPECIFIED:
			dim = Math.min(pixels, max);
			break;
		case MeasureSpec.AT_MOST:
			dim = Math.min(Math.min(pixels, specSize), max);
			break;
		case MeasureSpec.EXACTLY:
			dim = specSize;
			break;
		default:
			dim = pixels;
		}

		return dim;
	}

	/**
	 * Used for both width and height despite the parameter name. Under AT_MOST a too-small spec
	 * returns the spec size with MEASURED_STATE_TOO_SMALL set, e.g. AT_MOST 200 against 300 pixels
	 * gives 200 plus that flag. Callers pass 0 state bits, so nothing else is merged in.
	 */
	private static int resolveDimensionAndState(int pixels, int widthMeasureSpec, int measuredStateBits) {
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);

		int dim = 0;
		switch (specMode) {
		case MeasureSpec.UNSPECIFIED:
			dim = pixels;
			break;
		case MeasureSpec.AT_MOST:
			if (specSize < pixels) {
				dim = specSize | MEASURED_STATE_TOO_SMALL;
			} else {
				dim = pixels;
			}
			break;
		case MeasureSpec.EXACTLY:
			dim = specSize;
		}

		return dim | (measuredStateBits & MEASURED_STATE_MASK);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

		float aspectRatio = 0;
		boolean isWidthUnknown = false;
		boolean isHeightUnknown = false;
		int dw = 1;
		int dh = 1;

		Drawable d = getDrawable();

		if (d == null) {
			// With no drawable, both unknown flags stay false, so the else branch sizes the view
			// from padding and the suggested minimum.
			dw = dh = 0;
		} else {
			dw = d.getIntrinsicWidth();
			dh = d.getIntrinsicHeight();

			// Drawables without an intrinsic size report -1; forcing 1 keeps dw/dh from dividing
			// by zero or going negative.
			if (dw <= 0) {
				dw = 1;
			}
			if (dh <= 0) {
				dh = 1;
			}

			isWidthUnknown = widthSpecMode != MeasureSpec.EXACTLY;
			isHeightUnknown = heightSpecMode != MeasureSpec.EXACTLY;

			aspectRatio = (float) dw / dh;
		}

		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();

		int resolvedWidth = 1;
		int resolvedHeight = 1;

		if (isWidthUnknown || isHeightUnknown) {
			resolvedWidth = resolveDimension(dw + paddingLeft + paddingRight, maxWidth, widthMeasureSpec);
			resolvedHeight = resolveDimension(dh + paddingTop + paddingBottom, maxHeight, heightMeasureSpec);
			if (aspectRatio != 0) {
				// Compares the ratio of the content area, with padding removed, against the
				// drawable's ratio.
				float desiredAspect = (float) (resolvedWidth - paddingLeft - paddingRight) / (resolvedHeight - paddingTop -
						paddingBottom);
				if (Math.abs(desiredAspect - aspectRatio) > 0.0000001) {
					boolean fixedOrientation = false;
					// Example with no padding and no caps: a 400x200 drawable (ratio 2), width
					// AT_MOST 1000 and height EXACTLY 150 first give 400x150. toCompare is 300,
					// which is re-resolved to 300, and the view measures 300x150.
					if (isWidthUnknown) {
						int padding = paddingLeft + paddingRight;
						int toCompare = ((int) ((resolvedHeight - paddingTop - paddingBottom) * aspectRatio)) + padding;
						// With the height fixed, the derived width is passed through
						// resolveDimension again so the AT_MOST bound and maxWidth still cap it.
						if (!isHeightUnknown) {
							resolvedWidth = resolveDimension(toCompare, maxWidth, widthMeasureSpec);
						}
						// The derived width is accepted only if it fits; otherwise the height is
						// adjusted below instead.
						if (toCompare <= resolvedWidth) {
							resolvedWidth = toCompare;
							fixedOrientation = true;
						}
					}
					// Reached when the width could not be matched or is fixed; the height is
					// derived from the width by dividing by the ratio.
					if (!fixedOrientation && isHeightUnknown) {
						int padding = paddingTop + paddingBottom;
						int toCompare = ((int) ((resolvedWidth - paddingLeft - paddingRight) / aspectRatio)) + padding;
						if (!isWidthUnknown) {
							resolvedHeight = resolveDimension(toCompare, maxHeight, heightMeasureSpec);
						}
						if (toCompare <= resolvedHeight) {
							resolvedHeight = toCompare;
						}
					}
				}
			}
			setMeasuredDimension(resolvedWidth, resolvedHeight);
		} else {
			// Both specs EXACTLY makes resolveDimensionAndState return the spec sizes, so
			// desiredWidth and desiredHeight only matter when there is no drawable.
			int desiredWidth = Math.max(dw + (paddingLeft + paddingRight), getSuggestedMinimumWidth());
			int desiredHeight = Math.max(dh + (paddingTop + paddingBottom), getSuggestedMinimumHeight());

			int setW = resolveDimensionAndState(desiredWidth, widthMeasureSpec, 0);
			int setH = resolveDimensionAndState(desiredHeight, heightMeasureSpec, 0);
			setMeasuredDimension(setW, setH);
		}
	}

	@Override
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		super.setMaxHeight(maxHeight);
	}

	@Override
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
		super.setMaxWidth(maxWidth);
	}

}
