package com.slidingmenu.lib.pio.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.slidingmenu.lib.pio.SlidingMenu;

/**
 * Stand-in for SlidingFragmentActivity of the SlidingMenu library that the print.io screens bundle
 * (repackaged under com.slidingmenu.lib.pio; no registry serves it): a FragmentActivity whose
 * window holds a {@link SlidingMenu}; setContentView fills the content, setBehindContentView the
 * menu behind it.
 */
public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
        super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only the layout-id form is redirected. Unlike in the library's activity,
        // setContentView(View) here reaches FragmentActivity and replaces the whole SlidingMenu.
        slidingMenu.setContent(layoutResID);
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(layoutResID);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /** The action bar slides with the content unless disabled; these screens have no action bar. */
    public void setSlidingActionBarEnabled(boolean enabled) {
    }

    public void toggle() {
        slidingMenu.toggle();
    }

    public void showContent(boolean animate) {
        slidingMenu.showContent(animate);
    }
}
