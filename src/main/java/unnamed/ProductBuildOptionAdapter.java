/*
 * Builds each grid cell in code as a vertical LinearLayout of a square image above a name, reuses
 * it when recycled, and marks at most one position as selected with a background.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import print.io.R;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.imageloader.MyImageView;

/**
 * The layouts (build options) of a product in a grid of the given column count: each its image,
 * with its name when names are shown.
 */
public class ProductBuildOptionAdapter extends BaseAdapter {

	private final Context context;
	private final List<ProductBuildOption> options;
	private final int placeHolder;
	private final int size;
	private final boolean showNames;
	/**
	 * -1 means no selection, so no cell gets the background until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public ProductBuildOptionAdapter(Context context, List<ProductBuildOption> options, int placeHolder, int columnCount, boolean showNames) {
		this.context = context;
		this.options = options;
		this.placeHolder = placeHolder;
		// Cells are square with side screen width / columnCount: 1080 px and 3 columns give 360
		// px; columnCount 0 throws ArithmeticException.
		this.size = ViewUtils.getScreenWidth(context) / columnCount;
		this.showNames = showNames;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is never reached through the adapter.
		return options == null ? 0 : options.size();
	}

	@Override
	public ProductBuildOption getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast relies on convertView being a cell this adapter built.
		LinearLayout item = (LinearLayout) convertView;
		if (item == null) {
			item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			// Child 0 is the image and child 1 the name; getView later finds them by these
			// indices.
			item.addView(new MyImageView(context), new LinearLayout.LayoutParams(size, size));
			item.addView(new TextView(context));
		}
		ProductBuildOption option = getItem(position);
		// Passes placeHolder and the cell size to the loader for this option's image.
		ImageLoader.display(context, option.getImageUrl(), (MyImageView) item.getChildAt(0), placeHolder, size, null);
		TextView name = (TextView) item.getChildAt(1);
		name.setText(option.getName());
		// The name is always set and only hidden when showNames is false.
		ViewUtils.setVisible(showNames, name);
		// 0 clears the background, so a recycled cell does not keep the selection mark.
		item.setBackgroundResource(position == selectedPosition ? R.drawable.bg_selection_global : 0);
		return item;
	}

	/** Marks the option at the position as the chosen one. */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}
}
