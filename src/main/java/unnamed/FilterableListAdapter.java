/*
 * Each row is inflated from the given layout and bound by writing the item's label into the given
 * text view. The filter searches a copy of the items made at construction and publishes its
 * matches as the shown list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Items shown by their label, one row each (the layout and its text view are given). The filter
 * keeps the items whose label contains the typed text, ignoring case; an empty text shows them all.
 */
public abstract class FilterableListAdapter<T> extends BaseListAdapter<T> implements Filterable {

	private final List<T> allItems;
	private final int layoutId;
	private final int textViewId;
	private Filter filter;

	protected FilterableListAdapter(Context context, List<T> items, int layoutId, int textViewId) {
		super(context, items);
		// The copy is the filter's source, so a later filter still finds items that an earlier
		// filter hid.
		this.allItems = new ArrayList<T>(this.items);
		this.layoutId = layoutId;
		this.textViewId = textViewId;
	}

	protected abstract String getLabel(T item);

	@Override
	protected BaseListAdapter.ViewHolder createViewHolder(final View view) {
		return new BaseListAdapter.ViewHolder() {
			@Override
			public void bind(int position) {
				((TextView) view.findViewById(textViewId)).setText(getLabel(getTypedItem(position)));
			}
		};
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(layoutId, parent, false);
	}

	@Override
	public Filter getFilter() {
		// Created once and then reused, so every caller shares one filter.
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// A null text becomes empty, which every label contains. With labels "Paris"
					// and "Lima" and typed "AR", the text is "ar" and only "Paris" matches.
					String text = constraint == null ? "" : StringUtils.toLowerCase(constraint.toString());
					List<T> found = new ArrayList<T>();
					for (T item : allItems) {
						if (StringUtils.toLowerCase(getLabel(item)).contains(text)) {
							found.add(item);
						}
					}
					FilterResults results = new FilterResults();
					results.values = found;
					results.count = found.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Android runs this on the UI thread, unlike performFiltering, so the shown
					// list is replaced there.
					setItems((List<T>) results.values, false);
				}
			};
		}
		return filter;
	}
}
