/*
 * Inflates one page per pager position and maps each position to an item index. It replaces the
 * pager's listeners with one that translates positions before passing them on to the given
 * listener. When the pager settles on an edge copy, it jumps without animation to the matching
 * real page, so the loop looks endless.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.List;

import print.io.R;
import print.io.beans.HeroAdapterItem;
import print.io.imageloader.MyImageView;

/**
 * The hero pager of the products screen: featured products and the config's hero item, each page
 * tagged with its item. With more than one item the pages loop: a copy of the last item stands
 * before the first (so the pager starts on page 1) and a copy of the first after the last; coming
 * to rest on a copy moves to its original. The page listener hears item indexes.
 */
public class FeaturedPagerAdapter extends PagerAdapter {

	private final ViewPager pager;
	private final Context context;
	private final List<HeroAdapterItem> items;
	private final View.OnClickListener clickListener;
	private final int imageSize;

	public FeaturedPagerAdapter(final ViewPager pager, Context context, final List<HeroAdapterItem> items,
			View.OnClickListener clickListener, final ViewPager.OnPageChangeListener pageChangeListener) {
		this.pager = pager;
		this.context = context;
		this.items = items;
		this.clickListener = clickListener;
		this.imageSize = Utils.getScreenWidth(context);
		// Clearing first removes any listener an earlier adapter added to this pager, so only this
		// translating listener reports.
		pager.clearOnPageChangeListeners();
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pageChangeListener.onPageSelected(itemIndex(position));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				pageChangeListener.onPageScrolled(itemIndex(position), positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// The jump happens before the idle state is forwarded, so the given listener hears
				// it after the pager already rests on a real page.
				if (state == ViewPager.SCROLL_STATE_IDLE && isLooping()) {
					if (pager.getCurrentItem() == 0) {
						pager.setCurrentItem(items.size(), false);
					} else if (pager.getCurrentItem() == items.size() + 1) {
						pager.setCurrentItem(1, false);
					}
				}
				pageChangeListener.onPageScrollStateChanged(state);
			}
		});
	}

	private boolean isLooping() {
		return items.size() > 1;
	}

	private int itemIndex(int position) {
		// With three items A, B and C the count is 5, and positions 0 to 4 map to 2, 0, 1, 2, 0:
		// position 0 shows C and position 4 shows A.
		return isLooping() ? (position + items.size() - 1) % items.size() : position;
	}

	@Override
	public int getCount() {
		// With one item or none there are no copies, and positions equal item indexes.
		return isLooping() ? items.size() + 2 : items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		HeroAdapterItem item = items.get(itemIndex(position));
		View view = LayoutInflater.from(context).inflate(R.layout.view_pager_item_featured_product, container, false);
		// The tag lets the shared click listener tell which item was clicked.
		view.setTag(item);
		view.setOnClickListener(clickListener);

		MyImageView image = (MyImageView) view.findViewById(R.id.imageview_image);
		image.setLoadingView((ProgressBar) view.findViewById(R.id.progress));
		// A product item shows its featured image; any other item uses the hero item's image URL.
		String url = item.getProduct() != null ? item.getProduct().getFeaturedImage() : item.getHeroItem().getImageUrl();
		ImageLoader.display(context, url, image, R.drawable.placeholder_featured, imageSize, null);

		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
