/*
 * Image view stretched to fill a box whose width is the available width divided by a column count
 * read from the restored PIO config on every measure, and whose height follows at a 64:96 ratio.
 */
package print.io.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import print.io.PIO;

public class CustomSideMenuCountryImageView extends ImageView {

    public CustomSideMenuCountryImageView(Context context) {
        this(context, null);
    }

    public CustomSideMenuCountryImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSideMenuCountryImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int columns;
        if (PIO.getRestoredPIOConfig(getContext()).isChangeableCurrency())
            columns = 1;
        else columns = 2;

        int number = columns;
        int width = View.MeasureSpec.getSize(widthMeasureSpec) / number;
        // The column count cancels out of the height: with 480 available and 2 columns, width is
        // 240 and height is 240*2*64/96 = 320, the same height as with 1 column.
        int height = width * number * 64 / 96;

        final int widthMeasureSpec1 = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        final int heightMeasureSpec1 = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec1, heightMeasureSpec1);
    }
}
