/*
 * Base list adapter that holds items in a list and recycles row views with the view holder
 * pattern. Subclasses create a row view and a holder for it. getView creates both only when no
 * recycled view is given, stores the holder as the view's tag, and binds it to the position on
 * every call.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	public static abstract interface ViewHolder {
		public abstract void bind(int position);
	}

	private LayoutInflater inflater;
	protected List<T> items;
	protected Context context;

	public BaseListAdapter(Context context) {
		this.context = context;
		this.inflater = ((LayoutInflater) context
				.getSystemService("layout_inflater"));
		// Starts empty, so getCount returns 0 until setItems is called.
		this.items = new ArrayList(0);
	}

	public BaseListAdapter(Context context, List<T> items) {
		this.context = context;
		this.inflater = ((LayoutInflater) context
				.getSystemService("layout_inflater"));
		// Observers are not notified during construction.
		setItems(items, true);
	}

	protected abstract ViewHolder createViewHolder(View view);

	protected abstract View createView(LayoutInflater inflater,
			ViewGroup parent);

	/**
	 * A null list becomes an empty one so getCount never fails. When silent is true,
	 * observers are not notified.
	 */
	public void setItems(List<T> items, boolean silent) {
		// The given list is stored as is, not copied, so later changes by the caller show through
		// and need notifyDataSetChanged.
		this.items = (items == null ? new ArrayList(0) : items);
		if (!silent)
			notifyDataSetChanged();
	}

	public T getTypedItem(int position) {
		return this.items.get(position);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = createView(inflater, parent);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled view must have been made by this method, so its tag is a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bind(position);
		return convertView;
	}
}
