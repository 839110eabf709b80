/*
 * Lists products by name and featured image, and filters them by a case-insensitive substring of
 * the name. The first filter run copies the current items into originalProducts, and every later
 * run searches that copy, so clearing the query restores the full list. publishResults then
 * replaces items with the result. A highlight color, given through the longer constructor,
 * recolors the name text and gives each row a white selector background with two views hidden.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.R;
import print.io.beans.Product;
import print.io.imageloader.MyImageView;

public class ProductSearchAdapter extends BaseListAdapter<Product> implements Filterable {

	private ProductFilter filter;
    private final int thumbnailSize;

	/**
	 * Unfiltered snapshot; it stays null until the first filter run, and after that it is never
	 * refreshed from items.
	 */
	private ArrayList<Product> originalProducts;
	private final Object lock = new Object();

	/**
	 * -1 means no highlight; bind passes it to setTextColor either way, but skips the background
	 * change.
	 */
	private int highlightColor = -1;
	
	public ProductSearchAdapter(Activity activity, List<Product> products, int highlightColor) {
		this(activity, products);
		this.highlightColor = highlightColor;
	}
	
	
	public ProductSearchAdapter(Activity activity, List<Product> products) {
		super(activity, products);
        this.thumbnailSize = UiUtils.getThumbnailSize(activity);
	}

	@Override
	protected BaseListAdapter.ViewHolder createViewHolder(View view) {
		return new ProductViewHolder(view);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.list_item_choose_product, parent, false);
	}

	@Override
	public Filter getFilter() {
		// Created on first request and then reused, so every request returns the same filter.
		if (filter == null) {
			filter = new ProductFilter();
		}
		return filter;
	}

	class ProductFilter extends Filter {

		private ProductFilter() {}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new FilterResults();
			if (originalProducts == null) {
				synchronized (lock) {
					originalProducts = new ArrayList<Product>(items);
				}
			}
			if (constraint == null || constraint.length() == 0) {
				ArrayList<Product> list;
				synchronized (lock) {
					list = new ArrayList<Product>(originalProducts);
				}
				result.values = list;
				result.count = list.size();
			}
			else {
				ArrayList<Product> list;
				synchronized (lock) {
					list = new ArrayList<Product>(originalProducts);
				}
				int count = list.size();
				ArrayList<Product> newList = new ArrayList<Product>();

				// Both sides are lowercased, so the query "Mug" becomes "mug" and matches a
				// product named "Coffee MUG".
				String constraintString = StringUtils.toLowerCase(constraint.toString());
				for (int i = 0; i < count; i++) {
					if (StringUtils.toLowerCase(list.get(i).getName()).contains(
							constraintString)) {
						newList.add(list.get(i));
					}
				}
				result.values = newList;
				result.count = newList.size();
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			items = (ArrayList<Product>) results.values;
			// An empty result invalidates the data set instead of reporting a change.
			if ((results.count > 0)) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	class ProductViewHolder implements BaseListAdapter.ViewHolder {

		private MyImageView imageView;
		private TextView nameText;
		private View rowView;

		public ProductViewHolder(View view) {
			this.rowView = view;
			nameText = (TextView) view.findViewById(R.id.textview_product);
			imageView = (MyImageView) view.findViewById(R.id.imageview_product);
		}

		@Override
		public void bind(int position) {
			Product product = getTypedItem(position);
			nameText.setText(product.getName());
			nameText.setTextColor(highlightColor);
			
			// Only highlighted rows get the white selector and have the two placeholder views
			// hidden.
			if (highlightColor != -1) {
				rowView.setBackgroundResource(R.drawable.bg_selector_white);
				rowView.findViewById(R.id.dummy1).setVisibility(View.GONE);
				rowView.findViewById(R.id.dummy2).setVisibility(View.GONE);
			}

			ImageLoader.display(context, product.getFeaturedImage(), imageView,
					R.drawable.placeholder_search_product, thumbnailSize, null);

		}

	}
}
