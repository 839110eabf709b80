/*
 * Draws a stroked, optionally dashed rectangle along the view's edges; the setters change only the
 * Paint and the inset, so their effect appears on the next draw.
 */
package print.io.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SelectedLayerView extends View {

    private Paint paint = new Paint();

    private float strokeInset;

    public SelectedLayerView(Context context) {
        this(context, null);
    }

    public SelectedLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectedLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The inset keeps the stroke, which is centered on the path, inside the view: thickness 4
        // gives inset 2, so a 100-wide view draws from 2 to 98.
        canvas.drawRect(strokeInset, strokeInset, getWidth() - strokeInset, getHeight() - strokeInset, paint);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setDashLength(float length) {
        // Dash and gap both take the given length, starting at phase 0.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{length, length}, 0);
        paint.setPathEffect(pathEffect);
    }

    public void setThickness(float thickness) {
        paint.setStrokeWidth(thickness);
        strokeInset = thickness / 2;
    }
}
