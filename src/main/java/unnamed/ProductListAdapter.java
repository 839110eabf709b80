/*
 * Adapts a list of products into grid cells that show name, price, image and a coming-soon badge,
 * and narrows the shown items by category. The constructor keeps a full copy of the products.
 * filterByCategory replaces the superclass's items with the matching subset of that copy and
 * refreshes, and ProductViewHolder fills each cell on bind.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.R;
import print.io.beans.Currency;
import print.io.beans.Product;
import print.io.imageloader.MyImageViewSquare;
import print.io.view.TextViewNoOverlap;

public class ProductListAdapter extends ProductGridAdapter implements CategoryFilterable {

	
	//implementation fields
	private final List<Product> allProducts;
	/**
	 * -1 means no category has been chosen yet, so the first filterByCategory call with any other
	 * id applies.
	 */
	private int selectedCategory = -1;
	private int imageSize;
	private Currency currency;
	
	class ProductViewHolder implements BaseListAdapter.ViewHolder {
		
		private MyImageViewSquare image;
		private ProgressBar progressBar;
		private ImageView comingSoonBadge;
		private TextViewNoOverlap nameView;
		private TextView priceView;
		
		public ProductViewHolder(View baseView) {
			image = (MyImageViewSquare) baseView.findViewById(R.id.imageview_image);
			comingSoonBadge = (ImageView) baseView.findViewById(R.id.imageview_coming_soon);
			nameView = (TextViewNoOverlap) baseView.findViewById(R.id.textview_product_name);
			// The name is refitted after every layout change, so the text follows whatever bounds
			// the view ends up with.
			nameView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View view, int left, int top,
						int right, int bottom, int oldLeft, int oldTop, int oldRight,
						int oldBottom) {
					
					nameView.resizeToFit();
				}
			});
			priceView = (TextView) baseView.findViewById(R.id.textview_starting_at);
			progressBar = (ProgressBar) baseView.findViewById(R.id.progressbar);
		}

		@Override
		public void bind(int position) {
			Product product = getItemAt(position);
			nameView.setText(product.getName());
			// Prices below 1.0 show the under_1 string with a formatted price of 1. Otherwise the
			// formatted price is followed by "+", e.g. 12.5 becomes the formatted 12.5 plus "+".
			if (product.getPriceInfo().getPrice() < 1.0) {
				priceView.setText(context.getResources().getString(R.string.under_1, PriceFormatter.format(currency, 1)));
			} else {
				priceView.setText(PriceFormatter.format(currency, product.getPriceInfo().getPrice()) + "+");
			}
			image.setLoadingView(progressBar);
			ImageLoader.display(context, product.getGridImage(), image, R.drawable.placeholder_three_dots, imageSize, null);
			// INVISIBLE rather than GONE keeps the badge's space, so cells are laid out alike with
			// or without it.
			comingSoonBadge.setVisibility(product.isComingSoon() ? View.VISIBLE : View.INVISIBLE);
		}
		
	}
	
	public ProductListAdapter(Activity context, List<Product> items, Currency currency) {
		super(context, items);
		this.currency = currency;
		// A copy, so filtering always starts from every product passed in, whatever the current
		// items hold.
		allProducts = new ArrayList<Product>(items);
		// Images are sized to 40% of the screen width, e.g. 1080 pixels gives 432.
		imageSize = (int)(0.4f * DisplayUtils.getScreenWidth(context));
	}
	
	@Override
	protected BaseListAdapter.ViewHolder createViewHolder(View baseView) {
		return new ProductViewHolder(baseView);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.list_item_all_products, parent, false);
	}
	
	//==========================================================
	//==== Implementation of CategoryFilterable
	//==========================================================
	
	@Override
	public void clearFilter() {
		
	}
	
	@Override
	public void filterByCategory(int categoryId) {
		// Only a change of category rebuilds the list and notifies, so repeated calls with the
		// same id do nothing.
		if (selectedCategory != categoryId) {
			selectedCategory = categoryId;
			items = Product.getProductsWithCategory(allProducts, categoryId);
			notifyDataSetChanged();
		}
	}

}
