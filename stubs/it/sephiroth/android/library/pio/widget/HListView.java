package it.sephiroth.android.library.pio.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stands for the repackaged library's horizontal list view (see {@link AbsHListView}), as used in
 * layouts.
 */
public class HListView extends AbsHListView {

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
