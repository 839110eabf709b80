package com.slidingmenu.lib.pio;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu view of the SlidingMenu library that the print.io screens bundle
 * (repackaged under com.slidingmenu.lib.pio; no registry serves it). The menu lies behind the
 * content; showing it slides the content aside so that only behindOffset pixels of it stay in view.
 * The content can also be dragged open or shut, as the touch modes allow.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private final int margin;
    private int mode = LEFT;
    private int behindOffset;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int touchModeBehind = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;
    private boolean menuShowing;
    private boolean dragging;
    private float downX;
    private float startTranslation;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        TypedArray background = context.obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        above.setBackground(background.getDrawable(0));
        background.recycle();
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        margin = (int) (48 * getResources().getDisplayMetrics().density);
    }

    public void setContent(int layoutResId) {
        fill(above, layoutResId);
    }

    public void setMenu(int layoutResId) {
        fill(behind, layoutResId);
    }

    private void fill(FrameLayout frame, int layoutResId) {
        frame.removeAllViews();
        frame.addView(LayoutInflater.from(getContext()).inflate(layoutResId, frame, false));
    }

    /** 0 = LEFT (the menu is on the left), 1 = RIGHT. */
    public void setMode(int mode) {
        this.mode = mode;
        layoutBehind();
    }

    /** How much of the content stays in view while the menu shows. */
    public void setBehindOffset(int behindOffset) {
        this.behindOffset = behindOffset;
        layoutBehind();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setTouchModeBehind(int touchMode) {
        touchModeBehind = touchMode;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        slideTo(!menuShowing, true);
    }

    public void showContent(boolean animate) {
        slideTo(false, animate);
    }

    private void layoutBehind() {
        LayoutParams params = (LayoutParams) behind.getLayoutParams();
        params.leftMargin = mode == RIGHT ? behindOffset : 0;
        params.rightMargin = mode == LEFT ? behindOffset : 0;
        behind.setLayoutParams(params);
    }

    /** Where the content stands with the menu fully shown. */
    private float openTranslation() {
        float distance = Math.max(0, getWidth() - behindOffset);
        return mode == LEFT ? distance : -distance;
    }

    /**
     * Only the content moves, and always over a fixed 250 ms; the library works out the settle
     * time from distance and velocity, and it can also scroll and fade the menu as it opens.
     */
    private void slideTo(boolean open, boolean animate) {
        menuShowing = open;
        above.animate().cancel();
        behind.setVisibility(VISIBLE);
        float target = open ? openTranslation() : 0;
        Runnable end = new Runnable() {
            @Override
            public void run() {
                behind.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
            }
        };
        if (animate) {
            above.animate().translationX(target).setDuration(250).withEndAction(end);
        } else {
            above.setTranslationX(target);
            end.run();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (menuShowing) {
            above.setTranslationX(openTranslation());
        }
    }

    private boolean onContent(float x) {
        float left = above.getTranslationX();
        return x >= left && x <= left + getWidth();
    }

    /** A drag may start here under the touch mode that holds in the current state. */
    private boolean canDrag(float x) {
        int touchMode = menuShowing ? touchModeBehind : touchModeAbove;
        if (!slidingEnabled || touchMode == TOUCHMODE_NONE) {
            return false;
        }
        if (touchMode == TOUCHMODE_FULLSCREEN) {
            return true;
        }
        if (menuShowing) {
            return onContent(x);
        }
        return mode == LEFT ? x <= margin : x >= getWidth() - margin;
    }

    private boolean startDrag(MotionEvent event) {
        if (!dragging && canDrag(downX) && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
            startTranslation = above.getTranslationX();
            behind.setVisibility(VISIBLE);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                // A touch on the content while the menu shows closes the menu.
                return slidingEnabled && menuShowing && onContent(downX);
            case MotionEvent.ACTION_MOVE:
                return startDrag(event);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return canDrag(downX) || menuShowing;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(event)) {
                    float open = openTranslation();
                    float x = startTranslation + event.getX() - downX;
                    above.setTranslationX(open > 0 ? Math.max(0, Math.min(open, x)) : Math.min(0, Math.max(open, x)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Where the content settles depends on its position alone. With a width of
                    // 1080 and a behindOffset of 200, the open translation is 880, so a release
                    // past 440 opens the menu and anything less closes it. The library also weighs
                    // fling velocity.
                    slideTo(Math.abs(above.getTranslationX()) > Math.abs(openTranslation()) / 2, true);
                } else if (menuShowing) {
                    showContent(true);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
