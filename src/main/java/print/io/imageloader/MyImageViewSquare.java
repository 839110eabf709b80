/*
 * Square image view: the parent's offered width becomes an EXACTLY spec for both sides.
 */
package print.io.imageloader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MyImageViewSquare extends MyImageView {

	public MyImageViewSquare(Context context) {
		this(context, null);
	}

	public MyImageViewSquare(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyImageViewSquare(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height spec is discarded, so e.g. a 300-wide offer measures 300x300 whatever height the
		// parent allows.
		int adjustedWidth = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec),
				View.MeasureSpec.EXACTLY);
		super.onMeasure(adjustedWidth, adjustedWidth);
	}

}
