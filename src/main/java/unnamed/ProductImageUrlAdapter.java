/*
 * Every bind first fills the row as ProductListAdapter does, then replaces its image with one
 * shared LoadedImage. Until that image arrives, each bind starts a load; the first result is kept,
 * retained, and triggers a refresh so every row shows it. release drops the retain and the
 * reference, so the next bind loads again.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import java.util.List;

import print.io.R;
import print.io.beans.Currency;
import print.io.beans.Product;
import print.io.imageloader.MyImageView;

/**
 * The product grid with the one image that the config gives for the products screen on every
 * tile, in place of each product's own image; the image loads once through the BitmapLoader.
 */
public class ProductImageUrlAdapter extends ProductListAdapter {

	private final Activity activity;
	private final BitmapLoader loader;
	private final String imageUrl;
	private final int imageSize;
	private LoadedImage image;

	public ProductImageUrlAdapter(Activity activity, List<Product> items, Currency currency, BitmapLoader loader, String imageUrl) {
		super(activity, items, currency);
		this.activity = activity;
		this.loader = loader;
		this.imageUrl = imageUrl;
		// The image side is 40% of screen width: 1080 px gives a 432 px square.
		this.imageSize = (int) (0.4f * DisplayUtils.getScreenWidth(activity));
	}

	@Override
	protected BaseListAdapter.ViewHolder createViewHolder(View baseView) {
		final BaseListAdapter.ViewHolder productHolder = super.createViewHolder(baseView);
		final MyImageView imageView = (MyImageView) baseView.findViewById(R.id.imageview_image);
		return new BaseListAdapter.ViewHolder() {
			@Override
			public void bind(int position) {
				productHolder.bind(position);
				// Each bind before the first result starts another load; later results are ignored
				// by the null check on the UI thread.
				if (image == null) {
					loadImage();
				} else {
					// Drops the pending load of the product's own image.
					imageView.setCacheKey(null);
					imageView.setImageDrawable(image);
					Utils.setVisible(false, imageView.getLoadingView());
				}
			}
		};
	}

	private void loadImage() {
		loader.load(imageUrl, imageSize, imageSize, new ImageLoader.OnImageLoadListener() {
			@Override
			public void onImageLoadComplete(boolean success, final LoadedImage loaded) {
				// A failed load with no image leaves image null, so the next bind tries again.
				if (loaded != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Checked on the UI thread, where image is also written, so only the
							// first image to arrive is kept.
							if (image == null) {
								image = loaded;
								// Paired with setRetained(false) in release.
								image.setRetained(true);
								notifyDataSetChanged();
							}
						}
					});
				}
			}
		});
	}

	@Override
	public void release() {
		if (image != null) {
			image.setRetained(false);
			image = null;
		}
	}
}
