/*
 * Puts one extra page before the pages of ProductImagePagerAdapter. Page 0 shows the image at url,
 * requested square at the screen width, and every later position is shifted down by one for the
 * parent. A stop counter guards the asynchronous load: a callback that arrives after stop() leaves
 * the page's spinner and image untouched.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import print.io.R;
import print.io.imageloader.MyImageView;
import print.io.piopublic.ProductType;

/**
 * The product's images after a first page with the config's screen product image, which loads
 * once, at screen width, through the BitmapLoader.
 */
public class ProductScreenImageAdapter extends ProductImagePagerAdapter {

	private final Context context;
	private final View.OnClickListener clickListener;
	private final BitmapLoader loader;
	private final String url;
	/**
	 * Screen width in pixels, used for both sides of the requested image.
	 */
	private final int size;
	/** Counts the stops; a load started before the latest one is dropped. */
	private volatile int stops;

	public ProductScreenImageAdapter(Context context, List<String> imageUrls, View.OnClickListener clickListener, ProductType type, BitmapLoader loader, String url) {
		super(context, imageUrls, clickListener);
		this.context = context;
		this.clickListener = clickListener;
		this.loader = loader;
		this.url = url;
		this.size = PioUtils.getScreenWidth(context);
	}

	@Override
	public int getCount() {
		// One more than the parent, for the leading image page.
		return super.getCount() + 1;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		if (position > 0) {
			// Position 1 maps to the parent's page 0, and so on.
			return super.instantiateItem(container, position - 1);
		}
		View page = LayoutInflater.from(context).inflate(R.layout.view_pager_item_product_details, (ViewPager) container, false);
		page.setOnClickListener(clickListener);
		final MyImageView imageView = (MyImageView) page.findViewById(R.id.imageview_product_details);
		final View progress = page.findViewById(R.id.progress);
		// Snapshot compared when the image arrives; any stop() in between makes the two differ,
		// and the result is dropped.
		final int stopsAtStart = stops;
		loader.load(url, size, size, new ImageLoader.OnImageLoadListener() {
			@Override
			public void onImageLoadComplete(boolean success, final LoadedImage loaded) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (stopsAtStart == stops) {
							progress.setVisibility(View.GONE);
							imageView.setImageDrawable(loaded);
						}
					}
				});
			}
		});
		((ViewPager) container).addView(page);
		return page;
	}

	/** Drops the loads still on their way. */
	public void stop() {
		stops++;
	}
}
