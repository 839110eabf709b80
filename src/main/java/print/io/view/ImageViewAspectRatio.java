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
            // Integer math truncates: width 100 with a 300x200 drawable gives 66. A drawable
            // without a positive intrinsic size falls back to the default measurement.
            int intrinsicWidth = d.getIntrinsicWidth();
            int intrinsicHeight = d.getIntrinsicHeight();
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                setMeasuredDimension(width, width * intrinsicHeight / intrinsicWidth);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            // This passes the raw specs, so the mode bits become part of the measured size.
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
