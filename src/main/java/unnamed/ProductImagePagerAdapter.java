/*
 * Supplies a ViewPager with one page per image URL. Each page is inflated from a layout, gets the
 * shared click listener, and loads its image at half the screen width while a progress view is
 * shown. Pages are added to and removed from the pager directly, and the page view itself serves
 * as the page's key object.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import print.io.R;
import print.io.imageloader.MyImageView;

public class ProductImagePagerAdapter extends PagerAdapter {

	private final int imageWidth;
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener;
	private List<String> imageUrls;


	public ProductImagePagerAdapter(Context context, List<String> imageUrls, View.OnClickListener clickListener) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.clickListener = clickListener;
		// Computed once: images are requested at half the screen width, for example 540 px on a
		// 1080 px screen.
		this.imageWidth = PioUtils.getScreenWidth(context) / 2;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {

		View imageLayout = inflater.inflate(R.layout.view_pager_item_product_details, (ViewPager) container, false);
		imageLayout.setOnClickListener(clickListener);

		MyImageView imageView = (MyImageView) imageLayout.findViewById(R.id.imageview_product_details);
		View progress = imageLayout.findViewById(R.id.progress);
		imageView.setLoadingView(progress);

		ImageLoader.display(context, imageUrls.get(position), imageView, 0, imageWidth, null);

		((ViewPager) container).addView(imageLayout);

		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as the key.
		return view == object;
	}

}
