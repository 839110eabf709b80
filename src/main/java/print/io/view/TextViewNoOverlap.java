/*
 * Text label that, when its style names a center parent through pio_center_horizontal_parent,
 * places itself centered in that parent between sibling views and shrinks its text until one line
 * fits the gap. The constructor builds a global-layout listener that is registered on attach and
 * removed on detach; each layout pass posts resizeTask, which scans siblings, measures a fitting
 * size starting from originalTextSize and sets left, width and text size. To hide jumps while
 * fitting, the view is made invisible on attach and before each text change, then shown again 200
 * ms later through revealTask. The public resizeToFit methods fit text to the view's own bounds
 * without a center parent.
 */
package print.io.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import print.io.R;

import unnamed.StringUtils;
import unnamed.ViewUtils;

public class TextViewNoOverlap extends TextView {

    private int centerParentId;
    private ViewGroup parentLayout;

    private int savedVisibility;
    private boolean awaitingFit;

    private float originalTextSize;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public TextViewNoOverlap(Context context) {
        this(context, null);
    }

    public TextViewNoOverlap(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextViewNoOverlap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read with defStyle as the default style attribute; a missing attribute
        // yields 0, which turns off every centering step below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PIO_TextViewNoOverlap, defStyle, 0);
        centerParentId = a.getResourceId(R.styleable.PIO_TextViewNoOverlap_pio_center_horizontal_parent, 0);
        a.recycle();

        if (centerParentId != 0) {
            // Ellipsizing is turned off so the text is shrunk to fit rather than cut with an
            // ellipsis.
            setEllipsize(null);
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                                                @Override
                                                                public void onGlobalLayout() {
                                                                    applyResize();
                                                                }
                                                            };
        }
    }

    /**
     * Mutates the caller's bounds by removing compound padding on all four sides, then starts at
     * originalTextSize and lowers the size one pixel per step, rebuilding a StaticLayout wrapped
     * at the bounds width, until the laid-out text fits. Null or empty text keeps
     * originalTextSize; bounds with no room left after padding return 0.
     */
    private float fitTextSizeMultiline(CharSequence text, Rect bounds) {
        // base case - no text to format
        if (text == null || text.length() == 0) {
            return originalTextSize;
        }

        // adjust drawing bounds to account for padding
        bounds.left += getCompoundPaddingLeft();
        bounds.right -= getCompoundPaddingRight();
        bounds.top += getCompoundPaddingTop();
        bounds.bottom -= getCompoundPaddingBottom();

        // check invalid bounds
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return 0;
        }

        float textSize = originalTextSize;

        // get a textpaint copy
        TextPaint textPaint = new TextPaint(getPaint());
        textPaint.setTextSize(textSize);

        StaticLayout staticLayout = new StaticLayout(text, textPaint, bounds.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);

        // iteratively adjust textsize
        while ((staticLayout.getWidth() > bounds.width() || staticLayout.getHeight() > bounds.height()) && staticLayout.getWidth() > 0 && staticLayout.getHeight() > 0) {
            textPaint.setTextSize(--textSize);
            staticLayout = new StaticLayout(text, textPaint, bounds.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
        }

        return textSize;
    }

    /**
     * Single-line variant: only left and right compound padding are removed and only width is
     * checked, via measureText. Example: text measuring 300 px at size 40 in bounds 250 wide is
     * retried at 39, 38 and so on until its width is at most 250.
     */
    private float fitTextSizeSingleLine(String text, Rect bounds) {
        // base case - no text to format
        if (StringUtils.isEmpty(text)) {
            return originalTextSize;
        }

        // adjust drawing bounds to account for padding
        bounds.left += getCompoundPaddingLeft();
        bounds.right -= getCompoundPaddingRight();

        // check invalid bounds
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return 0;
        }

        float textSize = originalTextSize;

        // get a textpaint copy
        TextPaint textPaint = new TextPaint(getPaint());
        textPaint.setTextSize(textSize);

        // determine line size
        float lineSize = textPaint.measureText(text);

        // iteratively adjust textsize
        while (lineSize > bounds.width() && lineSize > 0) {
            textPaint.setTextSize(--textSize);
            lineSize = textPaint.measureText(text);
        }

        return textSize;
    }

    /**
     * Calls TextView's setVisibility directly and flags that a reveal is owed; the pre-draw
     * listener and setText both check awaitingFit.
     */
    private void hideForMeasure() {
        awaitingFit = true;

        super.setVisibility(INVISIBLE);
    }

    private Runnable revealTask = new Runnable() {
        @Override
        public void run() {
            // Only a view that was VISIBLE when attached is brought back; one saved as GONE or
            // INVISIBLE stays as it is.
            if (savedVisibility == VISIBLE) {
                ViewUtils.restoreVisibility(getContext(), TextViewNoOverlap.this);
            }
        }
    };

    private void revealAfterDelay() {
        awaitingFit = false;

        // Removing the pending task first keeps a single reveal queued, so rapid text changes push
        // the reveal to 200 ms after the last one.
        removeCallbacks(revealTask);
        postDelayed(revealTask, 200);
    }

    private void setTextSizePixels(float textSize) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public float measureFittingSize(Rect bounds) {
        return fitTextSizeSingleLine(getText().toString(), bounds);
    }

    /**
     * Returns the width the text would take at textSize plus compound padding, measured on a copy
     * of the paint so the view's own text size is untouched.
     */
    public float measureTextWidth(String text, float textSize) {
        // get a textpaint copy
        TextPaint textPaint = new TextPaint(getPaint());
        textPaint.setTextSize(textSize);

        // determine line size
        return textPaint.measureText(text) + getCompoundPaddingLeft() + getCompoundPaddingRight();
    }

    public void applyResize() {
        // Posting defers the fit until the current layout pass finishes, so the parent and sibling
        // positions read by resizeTask are settled.
        post(resizeTask);
    }

    private Runnable resizeTask = new Runnable() {
        @Override
        public void run() {
            // Without a center parent (no id, no Activity context, or id not found) the task does
            // nothing.
            if (parentLayout != null) {
                int halfLayoutWidth = parentLayout.getWidth() / 2;

                int maxLeft = 0;
                int minRight = parentLayout.getWidth();

                for (int i = 0, c = parentLayout.getChildCount(); i < c; ++i) {
                    View child = parentLayout.getChildAt(i);

                    if (child == TextViewNoOverlap.this) {
                        continue;
                    }

                    int leftMargin = 0;
                    int rightMargin = 0;

                    if (child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                        leftMargin = marginLayoutParams.leftMargin;
                        rightMargin = marginLayoutParams.rightMargin;
                    }

                    int childLeft = child.getLeft() + leftMargin;
                    int childRight = child.getRight() + rightMargin;

                    // Only children wholly left of the parent's midpoint raise maxLeft and only
                    // those wholly right of it lower minRight; a child crossing the midpoint is
                    // ignored.
                    if (childLeft < halfLayoutWidth && childRight < halfLayoutWidth) {
                        if (childRight > maxLeft) {
                            maxLeft = childRight;
                        }
                    } else if (childLeft > halfLayoutWidth && childRight > halfLayoutWidth) {
                        if (childLeft < minRight) {
                            minRight = childLeft;
                        }
                    }
                }

                // The wider of the two side gaps is used on both sides so the text stays centered.
                // Example: parent 400 wide, rightmost left child ends at 80, leftmost right child
                // starts at 340; padding is max(80, 60) = 80 and allowedSize is 240.
                int parentLeftPadding = Math.max(maxLeft, parentLayout.getWidth() - minRight);
                int parentRightPadding = parentLeftPadding;

                int allowedSize = parentLayout.getWidth() - parentLeftPadding - parentRightPadding;

                float textSize = measureFittingSize(new Rect(0, 0, allowedSize, parentLayout.getHeight()));
                int textWidth = (int) measureTextWidth(getText().toString(), textSize) + getPaddingLeft() + getPaddingRight();

                // With a textWidth of 200 in that example, left is 80 + (240 - 200) / 2 = 100.
                int left = parentLeftPadding + (allowedSize - textWidth) / 2;

                // setWidth asks for a new layout, which fires the global-layout listener and posts
                // this task again; returning once position and width already match ends that
                // cycle.
                if (getLeft() == left && getWidth() == textWidth) {
                    return;
                }

                setLeft(left);
                setWidth(textWidth);
                setTextSizePixels(textSize);
            }
        }
    };

    public float measureFittingSizeMultiline(Rect bounds) {
        return fitTextSizeMultiline(getText(), bounds);
    }

    /**
     * Posted so getWidth and getHeight hold laid-out values; fits one line to the view's own size,
     * starting again from originalTextSize.
     */
    public void resizeToFit() {
        post(new Runnable() {
            @Override
            public void run() {
                setTextSizePixels(getFittingTextSize());
            }
        });
    }

    public void adjustTextSize() {
        resizeToFit();
    }

    public void resizeToFitMultiline() {
        post(new Runnable() {
            @Override
            public void run() {
                setTextSizePixels(getFittingTextSizeMultiline());
            }
        });
    }

    /**
     * Bounds run from 0,0 to the current width and height; the fit then subtracts padding from
     * this fresh Rect.
     */
    public float getFittingTextSize() {
        Rect bounds = new Rect();
        bounds.bottom = getHeight();
        bounds.right = getWidth();
        return measureFittingSize(bounds);
    }

    public float getFittingTextSizeMultiline() {
        Rect bounds = new Rect();
        bounds.bottom = getHeight();
        bounds.right = getWidth();
        return measureFittingSizeMultiline(bounds);
    }

    @Override
    protected void onAttachedToWindow() {
        // Captured on each attach; every fit starts from this size and only shrinks, so a size set
        // by an earlier fit becomes the new starting point after a re-attach.
        originalTextSize = getTextSize();

        if (centerParentId != 0 && getContext() instanceof Activity) {
            // The parent is looked up in the whole Activity layout, so centering needs an Activity
            // context and an id present there.
            parentLayout = (ViewGroup) ((Activity) getContext()).findViewById(centerParentId);

            savedVisibility = getVisibility();

            // Hidden only if on screen; isShown also requires every ancestor to be visible.
            if (isShown()) {
                hideForMeasure();
            }

            // Runs once: it schedules the reveal if a fit is pending, unregisters itself, and
            // returns false, which cancels that first frame so unfitted text is not drawn.
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (awaitingFit) revealAfterDelay();
                        getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                }
            );
        }

        if (layoutListener != null) {
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (layoutListener != null) {
            getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // During TextView's own constructor centerParentId is still 0, so text set there skips the
        // hide and reveal.
        if (centerParentId != 0 && isShown()) {
            hideForMeasure();
        }

        super.setText(text, type);

        // awaitingFit may also remain from the hide on attach, so a text change before the first
        // draw schedules that reveal too.
        if (centerParentId != 0 && awaitingFit) {
            revealAfterDelay();
        }
    }
}
