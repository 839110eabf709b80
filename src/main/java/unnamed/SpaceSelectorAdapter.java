/*
 * Backs a page spinner with one of two lists. The first is a list of labels, where position equals
 * page index. The second is a list of Pair(page index, label) for a subset of pages. getView and
 * getDropDownView share label, differing only in the layout. The text comes from the item itself
 * or from the pair's second value.
 */
package unnamed;

import android.content.Context;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import print.io.R;

/**
 * The page spinner of the editors: a label per page, or per (page index, label) pair when only
 * some pages are listed.
 */
public class SpaceSelectorAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<?> items;
	private final boolean paired;

	public SpaceSelectorAdapter(Context context, List<String> labels) {
		this(context, labels, false);
	}

	public SpaceSelectorAdapter(Context context, List<?> items, boolean paired) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.paired = paired;
	}

	/** @return the position that shows the page, or -1 when the page is not listed */
	public int findPosition(int page) {
		if (!paired) {
			// Unpaired, position and page are the same number as long as the page is within the
			// list.
			return page < items.size() ? page : -1;
		}
		for (int i = 0; i < items.size(); i++) {
			// equals compares the pair's key with the boxed page, so keys must be Integers to
			// match. With pairs (0, cover) and (3, page 3), page 3 gives position 1 and page 2
			// gives -1.
			if (((Pair<?, ?>) items.get(i)).first.equals(page)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return label(R.layout.spinner_product_page_title, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return label(R.layout.spinner_product_page_title_dropdown, position, convertView, parent);
	}

	private View label(int layout, int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, so the root of each layout must be a TextView.
		TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(layout, parent, false));
		Object item = getItem(position);
		// String.valueOf turns a null label into the text null.
		view.setText(String.valueOf(paired ? ((Pair<?, ?>) item).second : item));
		return view;
	}
}
