/*
 * The adapter shows a filtered copy while the full list stays aside, and the filter rebuilds that
 * copy from the full list on every change of the text.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions for a text field: an item matches when its text (toString) or its full name
 * (getName2) starts with what was typed; picking it puts its text in the field.
 */
public class AutoCompleteAdapter extends ArrayAdapter<AutoCompleteAdapter.Item> {

	public interface Item {
		String toString();

		String getName2();
	}

	private final List<Item> allItems;
	private final Filter filter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// A null or empty entry matches every item, since every string starts with the empty
			// string. Locale.US keeps case folding the same on every device.
			String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.US);
			List<Item> matches = new ArrayList<Item>();
			for (Item item : allItems) {
				if (item.toString().toLowerCase(Locale.US).startsWith(typed) || item.getName2().toLowerCase(Locale.US).startsWith(typed)) {
					matches.add(item);
				}
			}
			FilterResults results = new FilterResults();
			results.values = matches;
			results.count = matches.size();
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Replaces the shown rows with the matches found on the filter's worker thread.
			clear();
			addAll((List<Item>) results.values);
			notifyDataSetChanged();
		}
	};

	public AutoCompleteAdapter(Context context, int layout, List<Item> items) {
		// The adapter gets its own copy because publishResults clears it; sharing one list would
		// wipe allItems.
		super(context, layout, new ArrayList<Item>(items));
		allItems = items;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}
}
