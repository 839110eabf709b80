package print.io.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView whose height follows the drawable's aspect ratio at the given width.
 */
public class ImageViewAspectRatio extends ImageView {

    public ImageViewAspectRatio(Context context) {
        this(context, null);
    }

    public ImageViewAspectRatio(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewAspectRatio(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            // keep the drawable's aspect ratio at the available width
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Integer math truncates: width 100 with a 300x200 drawable gives 66. An intrinsic
            // width of 0 or -1 (no intrinsic size) makes this divide by zero or give a negative
            // height.
            setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
        } else {
            // This passes the raw specs, so the mode bits become part of the measured size.
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
