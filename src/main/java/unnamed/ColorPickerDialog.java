/*
 * Dialog whose whole content is a custom view that picks a colour by touch. Horizontal position
 * chooses a base colour interpolated from a table of channel values. In the top half, vertical
 * position scales that colour from black; in the bottom half it blends it toward white. The view
 * redraws with the current colour and its hex code while the finger moves, and reports the colour
 * to the listener when the finger lifts. Dismissing or cancelling the dialog calls onCancelled.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ColorPickerDialog extends BaseDialogFragmentWithColor
{
    public interface ColorListener
    {
        void onColorSelected(int color);

        void onCancelled();
    }

    public interface Listener extends ColorListener
    {
        void onCancel();

        /**
         * Lets implementers supply onCancel only; onCancelled forwards to it.
         */
        default void onCancelled(){ onCancel(); }
    }

    private ColorListener listener;
    private int color;

    public ColorPickerDialog(ColorListener listener, int color)
    {
        this.listener = listener;

        this.color = color;
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        // The listener must be non-null, since it is called here and in onCancel without a check.
        listener.onCancelled();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        listener.onCancelled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new ColorSwatchView(getActivity(), listener, color);
    }

    static class ColorSwatchView extends View
    {
        /**
         * Rows feed result[0], result[1] and result[2], used as red, green and blue. Each row has
         * seven entries, one for each band edge, so each of the six touch bands interpolates
         * between neighbouring entries.
         */
        private int[][] channelCurves =
                {
                        {0xbf, 0xbf, 0x3f, 0x3f, 0x3f, 0xbf, 0xbf},
                        {0x3f, 0xbf, 0xbf, 0xbf, 0x3f, 0x3f, 0x3f},
                        {0x3f, 0x3f, 0x3f, 0xbf, 0xbf, 0xbf, 0x3f}
                };

        private int color;
        private Paint textPaint;
        private ColorListener listener;
        private Rect textBounds;

        ColorSwatchView(Context context, ColorListener listener, int initialColor)
        {
            super(context);

            textPaint = new Paint();
            textPaint.setColor(0xFF888888);
            textPaint.setFakeBoldText(true);
            textPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));

            textBounds = new Rect();

            this.listener = listener;
            this.color = initialColor;

            invalidate();
        }

        /**
         * Linear interpolation within a band: at x = w*position the result is the band's left
         * entry, and it nears the right entry as x approaches w*(position+1). Example: w = 100, x
         * = 150, position 1 gives entry 1 plus half the difference to entry 2. Equal neighbours
         * are copied directly, and integer division truncates.
         */
        private int[] interpolateChannels(int x, int w, int position)
        {
            int[] result = new int[3];

            for (int i = 0; i < result.length; i++)
            {
                if (channelCurves[i][position] == channelCurves[i][position + 1])
                {
                    result[i] = channelCurves[i][position];
                }
                else
                {
                    result[i] = channelCurves[i][position] + (x - w * position) * (channelCurves[i][position + 1] - channelCurves[i][position]) / w;
                }
            }

            return result;
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            canvas.drawColor(color);

            // Drops the alpha and pads the RGB to 6 digits, leaving "#" plus 6 digits, the 7
            // characters measured below.
            String s = String.format("#%06x", color & 0xFFFFFF);

            textPaint.getTextBounds(s, 0, 7, textBounds);
            // Centres the text: x is half the leftover width, and the baseline sits half the text
            // height below the view's centre.
            canvas.drawText(s, (getWidth() - textBounds.width()) / 2, (getHeight() + textBounds.height()) / 2, textPaint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent ev)
        {
            float x = ev.getX();
            float y = ev.getY();

            switch (ev.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (x >= 0 && x < getWidth())
                    {
                        // Example: a width of 605 gives w = 100, and x = 604 gives position 6,
                        // which the next check rejects because there is no seventh band.
                        int w = getWidth() / 6;
                        int position = (int) x / w;
                        if (position < 6 && position >= 0)
                        {
                            int[] interpolatedChannels = interpolateChannels((int) x, w, position);
                            int[] result = new int[3];

                            if (y >= 0 && y < getHeight())
                            {
                                // Example with height 400: y = 0 gives black, y = 100 scales each
                                // channel to half (c*100/200), and y = 300 moves halfway from c
                                // toward 255.
                                if (y <= getHeight() / 2)
                                {
                                    for (int i = 0; i < interpolatedChannels.length; i++)
                                    {
                                        result[i] = (interpolatedChannels[i] * (int) y) / (getHeight() / 2);
                                    }
                                }
                                else
                                {
                                    for (int i = 0; i < interpolatedChannels.length; i++)
                                    {
                                        result[i] = interpolatedChannels[i] + ((255 - interpolatedChannels[i]) * ((int) y - getHeight() / 2)) / (getHeight() / 2);
                                    }
                                }

                                // Alpha is forced to opaque; invalidate makes onDraw repaint with
                                // the new colour.
                                color = Color.argb(0xff, result[0], result[1], result[2]);
                                invalidate();
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Reports the colour from the last down or move event inside the view; a lift
                    // outside the view still reports it.
                    listener.onColorSelected(color);
                    break;
            }

            // Returning true for every action keeps this view receiving the rest of the gesture.
            return true;
        }
    }
}
