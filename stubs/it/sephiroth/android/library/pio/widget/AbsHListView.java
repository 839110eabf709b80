package it.sephiroth.android.library.pio.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import unnamed.MultiChoiceModeWrapper;
import unnamed.MultiSelectCallback;

/**
 * Stands for the repackaged horizontal list library (AbsHListView): a horizontal row of the
 * adapter's views that scrolls, reports item clicks and keeps the checked items of its choice
 * mode. The one-letter members are the names the project's code calls.
 */
public abstract class AbsHListView extends HorizontalScrollView {

    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;
    public static final int CHOICE_MODE_MULTIPLE_MODAL = 3;

    public interface OnItemClickListener {
        void onItemClick(AbsHListView parent, View view, int position, long id);
    }

    /** The action mode of the modal multiple choice, while it runs. */
    public ActionMode c;
    /** Set when the adapter's data changed: the row is rebuilt on the next measure. */
    public boolean ai;

    private final LinearLayout row;
    private final SparseBooleanArray checked = new SparseBooleanArray();
    private ListAdapter adapter;
    private OnItemClickListener itemClickListener;
    private MultiChoiceModeWrapper choiceModeWrapper;
    private int choiceMode;
    private int syncScrollX;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            w();
            ai = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        a();
        ai = true;
        requestLayout();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setChoiceMode(int choiceMode) {
        // Only stores the mode. The library's setChoiceMode also finishes a running action mode,
        // and for modal multiple choice it clears the choices and makes the list long-clickable,
        // which startChoiceMode here requires.
        this.choiceMode = choiceMode;
    }

    public void setMultiChoiceModeListener(MultiSelectCallback callback) {
        if (choiceModeWrapper == null) {
            choiceModeWrapper = new MultiChoiceModeWrapper(this);
        }
        choiceModeWrapper.setDelegate(callback);
    }

    public int getCheckedItemCount() {
        int count = 0;
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                count++;
            }
        }
        return count;
    }

    public boolean isItemChecked(int position) {
        return checked.get(position);
    }

    public void setItemChecked(int position, boolean value) {
        if (choiceMode == CHOICE_MODE_SINGLE) {
            a();
        }
        // The value is stored in every mode, even CHOICE_MODE_NONE, and it never starts the action
        // mode. The library ignores these calls in CHOICE_MODE_NONE, and in modal mode it starts
        // the action mode when an item is checked.
        checked.put(position, value);
        if (position < row.getChildCount()) {
            row.getChildAt(position).setActivated(value);
        }
    }

    /** Clears the checked items. */
    public void a() {
        checked.clear();
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setActivated(false);
        }
    }

    /** Remembers the scroll position, which the rebuilt row keeps. */
    public void w() {
        syncScrollX = getScrollX();
    }

    public boolean performItemClick(View view, int position, long id) {
        if (choiceMode == CHOICE_MODE_MULTIPLE_MODAL && c != null) {
            boolean value = !checked.get(position);
            setItemChecked(position, value);
            choiceModeWrapper.onItemCheckedStateChanged(c, position, id, value);
        } else if (choiceMode == CHOICE_MODE_SINGLE || choiceMode == CHOICE_MODE_MULTIPLE) {
            setItemChecked(position, choiceMode == CHOICE_MODE_SINGLE || !checked.get(position));
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, view, position, id);
            return true;
        }
        return false;
    }

    private boolean startChoiceMode(View view, int position, long id) {
        if (choiceMode != CHOICE_MODE_MULTIPLE_MODAL || c != null || choiceModeWrapper == null
                || !choiceModeWrapper.hasDelegate() || !isLongClickable()) {
            return false;
        }
        c = startActionMode(choiceModeWrapper);
        if (c != null) {
            setItemChecked(position, true);
            choiceModeWrapper.onItemCheckedStateChanged(c, position, id, true);
        }
        return c != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ai) {
            ai = false;
            fillRow();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void fillRow() {
        row.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            final long id = adapter.getItemId(i);
            // Every item view is built at once and none is reused; the library's list inflates
            // only the visible items and hands recycled views back as convertView.
            final View child = adapter.getView(i, null, row);
            child.setActivated(checked.get(i));
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(child, position, id);
                }
            });
            child.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return startChoiceMode(child, position, id);
                }
            });
            row.addView(child);
        }
        final int scrollX = syncScrollX;
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(scrollX, 0);
            }
        });
    }
}
