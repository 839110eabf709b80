/*
 * Shows a dialog listing item views, made by a pluggable ViewCreator, and reports a tap or a
 * cancel to an ItemListener. Title and items may be set before or after onCreateView: setters
 * always store the value but apply it to views only once they exist, and onCreateView replays
 * both. The cancel button and a dialog cancel each report onSelectionCanceled. Several alias
 * setters and empty sub-interfaces forward to the same two fields.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import print.io.R;

public class SelectionDialogFragment<T> extends BaseDialogFragment
        implements View.OnClickListener {

    /**
     * createView may return null to leave an item out; createSeparatorView may return null to add
     * no separator.
     */
    public interface ViewCreator<T> {

        View createView(LayoutInflater inflater, ViewGroup parent, T item);

        View createSeparatorView(LayoutInflater inflater, ViewGroup parent);
    }

    public interface ItemListener<T> {

        void onItemSelected(int itemIndex, T item);

        void onSelectionCanceled();
    }

    /**
     * The four sub-interfaces add no methods; the alias setters take the base types, so any of
     * them is accepted.
     */
    public interface ViewFactory<T> extends ViewCreator<T> {
    }

    public interface ItemViewFactory<T> extends ViewCreator<T> {
    }

    public interface SelectionListener<T> extends ItemListener<T> {
    }

    public interface OnSelectionListener<T> extends ItemListener<T> {
    }

    private List<T> items;
    private ViewCreator<T> viewCreator;
    private ItemListener<T> itemListener;

    private TextView titleView;
    private String title;

    private LinearLayout contentLayout;
    private LayoutInflater inflater;

    public SelectionDialogFragment() {
    }

    public SelectionDialogFragment(List<T> items) {
        setItems(items);
    }

    /**
     * Does nothing until onCreateView has stored the layout and inflater; with a non-empty list a
     * ViewCreator must already be set.
     */
    private void populateItems() {
        if (contentLayout == null || inflater == null) {
            return;
        }
        // Clearing first keeps repeated setItems calls from stacking old rows.
        contentLayout.removeAllViews();
        if (items == null) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            // Index and item are copied per pass so each row's listener reports its own values.
            final int position = i;
            final T item = items.get(i);

            View childView = viewCreator.createView(inflater, contentLayout, item);
            if (childView != null) {
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemListener != null) {
                            // Selecting does not dismiss the dialog here; closing is left to the
                            // listener.
                            itemListener.onItemSelected(position, item);
                        }
                    }
                });
                contentLayout.addView(childView);

                //If another item coming, add a separator view in middle
                if (i < items.size() - 1) {
                    // For three shown items the layout becomes item, separator, item, separator,
                    // item; a null separator view adds nothing.
                    View separatorView = viewCreator.createSeparatorView(inflater, contentLayout);
                    if (separatorView != null) {
                        contentLayout.addView(separatorView);
                    }
                }
            }
        }
    }

    private void onClickCancel() {
        // The dialog is closed before the listener hears of the cancel.
        dismiss();
        if (itemListener != null) {
            itemListener.onSelectionCanceled();
        }
    }

    public void setViewCreator(ViewCreator<T> viewCreator) {
        this.viewCreator = viewCreator;
    }

    public void setItemListener(ItemListener<T> itemListener) {
        this.itemListener = itemListener;
    }

    public void setViewFactory(ViewCreator<T> viewFactory) {
        setViewCreator(viewFactory);
    }

    public void setItemViewFactory(ViewCreator<T> viewFactory) {
        setViewCreator(viewFactory);
    }

    public void setSelectionListener(ItemListener<T> listener) {
        setItemListener(listener);
    }

    public void setOnSelectionListener(ItemListener<T> listener) {
        setItemListener(listener);
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
            // A blank or null title hides the title view rather than showing empty text.
            ViewUtils.setVisible(StringUtils.isNotBlank(title), titleView);
        }
    }

    public void setItems(List<T> items) {
        this.items = items;
        populateItems();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (itemListener != null) {
            itemListener.onSelectionCanceled();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.button_cancel) {
            onClickCancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.dialog_single_choice, container);

        view.findViewById(R.id.button_cancel).setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.dialog_title);
        contentLayout = (LinearLayout) view.findViewById(R.id.layout_content_items);

        // Applies any title and items set before the views existed.
        setTitle(title);
        populateItems();
        return view;
    }
}
