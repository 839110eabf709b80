package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with view-holder recycling: a new row gets a holder stored in its tag, and a recycled
 * row reuses that tag.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	public static abstract interface ViewHolder {
		public abstract void bind(int paramInt);
	}

	private LayoutInflater inflater;
	protected List<T> items;
	protected Context context;

	public BaseListAdapter(Context paramContext) {
		this.context = paramContext;
		this.inflater = ((LayoutInflater) paramContext
				.getSystemService("layout_inflater"));
		this.items = new ArrayList(0);
	}

	public BaseListAdapter(Context paramContext, List<T> paramList) {
		this.context = paramContext;
		this.inflater = ((LayoutInflater) paramContext
				.getSystemService("layout_inflater"));
		// Passing true skips notifyDataSetChanged, because no observers exist yet while the
		// adapter is being built.
		setItems(paramList, true);
	}

	protected abstract ViewHolder createViewHolder(View paramView);

	protected abstract View createView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup);

	/**
	 * A null list becomes an empty one so getCount never fails. When the boolean is true,
	 * observers are not notified.
	 */
	public void setItems(List<T> paramList, boolean paramBoolean) {
		this.items = (paramList == null ? new ArrayList(0) : paramList);
		if (!paramBoolean)
			notifyDataSetChanged();
	}

	public T getTypedItem(int paramInt) {
		return this.items.get(paramInt);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return this.items.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0L;
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		ViewHolder holder = null;
		if (paramView == null) {
			paramView = createView(inflater, paramViewGroup);
			holder = createViewHolder(paramView);
			paramView.setTag(holder);
		} else {
			// Recycled views must come from createView in this adapter, or the tag will not be a
			// ViewHolder.
			holder = (ViewHolder) paramView.getTag();
		}
		holder.bind(paramInt);
		return paramView;
	}
}
