/*
 * Shows the product catalogue as a two-column grid of categories, a grid of one category's
 * products, a featured-product pager and a search list. When the activity resumes, getSavedCountry
 * posts a fetch through ApiRequests.getProducts. Its callback stores the filtered products, and
 * onFinish groups them by category, builds the category grid in clearCaches and then refreshes the
 * country label and pager through getSavedCurrency. The field selectedCategory decides which
 * scroll view, title button and search adapter are in use; null means the category grid. The flags
 * dataLoaded, skipReload, productSelectionPending and returningFromCart carry state between
 * onResume, onActivityResult and the fetch.
 */
package print.io;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import print.io.beans.HeroAdapterItem;
import print.io.beans.Product;
import print.io.beans.ProductCategory;
import print.io.beans.response.ProductsResponse;
import print.io.imageloader.MyImageViewSquare;
import print.io.piopublic.HeroItem;
import print.io.piopublic.ProductType;
import print.io.piopublic.Screen;

import unnamed.CategoryStrings;
import unnamed.ProductNavigator;
import unnamed.ProductUtils;
import unnamed.CartEmptyRunnable;
import unnamed.CategorySearchAdapter;
import unnamed.FeaturedPagerAdapter;
import unnamed.AnalyticsTracker2;
import unnamed.ApiRequests;
import unnamed.ResponseCallback;
import unnamed.DialogFactory;
import unnamed.StringUtils;
import unnamed.BaseTask;
import unnamed.Utils;
import unnamed.ProductSearchAdapter;
import unnamed.ClassLogger;
import unnamed.ImageLoader;

public class ActivityProducts extends ActivitySideMenu {

	private static final ClassLogger logger = new ClassLogger(ActivityProducts.class);

	/**
	 * Products from the last successful fetch, already filtered by
	 * ProductUtils.filterAvailableProducts; the featured pager, the top-level search and the
	 * grouping all read this list.
	 */
	private List<Product> products;
	/**
	 * Built only in the fetch's onFinish, so it stays null until the first load succeeds;
	 * onClickShowSearch checks for that null.
	 */
	private Map<ProductCategory, List<Product>> productsByCategory;

	private ViewPager featuredPager;
	private LinearLayout featuredIndicators, categoriesLayout, productsLayout, countryDropDownLayout;
	private TextView countryDropDown, screenTitle;
	private EditText searchEdit;
	private ScrollView categoriesScroll, productsScroll;
	private ListView searchList;
	private View menuButton, backButton;
	private Animation slideOutLeftAnim, slideInLeftAnim, slideOutRightAnim, slideInRightAnim;

	/**
	 * Half the screen width, set in onCreate; each grid cell is one pixel narrower than this.
	 */
	private int columnWidth;
	/**
	 * Pixel size handed to ImageLoader for grid images, 40% of the screen width (432 for a
	 * 1080-pixel screen).
	 */
	private int imageSize;

	private OnClickListener categoryClickListener, productClickListener;

	private BaseTask fetchTask;
	/**
	 * dataLoaded stops repeat fetches until a country or currency change or a clean start clears
	 * it; skipReload lets one resume skip the fetch; productSelectionPending blocks a second
	 * product launch until the next onResume; returningFromCart skips one screen-tracking call.
	 */
	private boolean dataLoaded, skipReload, productSelectionPending, returningFromCart;

	private ProductCategory selectedCategory;

    private View createVerticalSeparator(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_products_vertical_separator, parent, false);

        return view;
    }

	/**
	 * Builds one grid cell for a product; the tag holds the product so the shared
	 * productClickListener knows which one was tapped.
	 */
	private View createProductItem(Product product, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_product_category, parent, false);
		view.setOnClickListener(productClickListener);
		view.setTag(product);

		TextView title = (TextView) view.findViewById(R.id.textview_category_title);

		title.setText(product.getName());

        view.findViewById(R.id.textview_category_subtitle).setVisibility(View.GONE);

		MyImageViewSquare image = (MyImageViewSquare) view.findViewById(R.id.imageview_image);
		image.setLoadingView((ProgressBar) view.findViewById(R.id.progress));

		ImageLoader.display(this, product.getFeaturedImage(), image, R.drawable.placeholder_three_dots, imageSize, null);

		LayoutParams params = view.getLayoutParams();
		// With columnWidth 540 on a 1080-pixel screen, each cell is 539 pixels wide.
		params.width = columnWidth - 1;
		view.setLayoutParams(params);

		return view;
	}

	/**
	 * The vertical separator is added even when second is null, so a lone last item still has one
	 * after it.
	 */
	private View createProductRow(Product first, Product second) {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		row.addView(createProductItem(first, row));
        row.addView(createVerticalSeparator(row));
		if (second != null) {
			row.addView(createProductItem(second, row));
		}

		return row;
	}

	/**
	 * Builds one category cell, using the featured image of the category's first product as its
	 * picture.
	 */
	private View createCategoryItem(ProductCategory category, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_product_category, parent, false);
		view.setOnClickListener(categoryClickListener);
		view.setTag(category);

		TextView title = (TextView) view.findViewById(R.id.textview_category_title);
		title.setText(category.getName());

		Integer descriptionId = CategoryStrings.getDescriptionId(category.getId());
		if (descriptionId != null) {
			((TextView) view.findViewById(R.id.textview_category_subtitle)).setText(descriptionId.intValue());
		}

		MyImageViewSquare image = (MyImageViewSquare) view.findViewById(R.id.imageview_image);
		image.setLoadingView((ProgressBar) view.findViewById(R.id.progress));

		// get(0) cannot fail for grouped categories, because groupProductsByCategory creates a
		// list only when it adds a product to it.
		ImageLoader.display(this,
				productsByCategory.get(category).get(0).getFeaturedImage(),
				image,
				R.drawable.placeholder_three_dots,
				imageSize,
				null);

		LayoutParams params = view.getLayoutParams();
		params.width = columnWidth - 1;
		view.setLayoutParams(params);

		return view;
	}

	private View createCategoryRow(ProductCategory first, ProductCategory second) {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		row.addView(createCategoryItem(first, row));
        row.addView(createVerticalSeparator(row));

		if (second != null) {
			row.addView(createCategoryItem(second, row));
		}

		return row;
	}

	@SuppressLint("NewApi")
	private void populateProducts(List<Product> productsToPopulate) {
		productsLayout.removeAllViews();
		productsScroll.setScrollY(0);

		int productListSize = productsToPopulate.size();
		for (int i = 0; i < productListSize; i += 2) {
			Product first = productsToPopulate.get(i);
			// Second item exists while i <= size - 2. For 5 products, i = 0, 2 and 4 give pairs
			// (0,1), (2,3) and (4,null).
			Product second = (productListSize - 2) >= i ? productsToPopulate.get(i + 1) : null;

			productsLayout.addView(createProductRow(first, second));

			// A horizontal separator goes between rows only, so 5 products give 3 rows and 2
			// separators.
			if ((i + 2) < productListSize) {
                productsLayout.addView(inflater.inflate(R.layout.item_products_horizontal_separator, categoriesLayout, false));
			}
		}
	}

	private void selectProduct(Product product, String location) {
		// Repeated taps are ignored until onResume clears the flag, so only one product screen
		// opens per visit.
		if (!productSelectionPending) {
			productSelectionPending = true;

			AnalyticsTracker2.trackEvent(this,
					ProductUtils.getProductTypeFromConfig(getPIOConfig(), product.getId()),
					"Product selected",
					location);

			// Clears the product set by the host app in the config before opening the product the
			// user chose.
			getPIOConfig().setProductFromApp(null);

			refreshCartAfterChange();

			Intent intent = new Intent();
			intent.putExtra("PRODUCT_ID", product.getId());

			ProductNavigator.openProduct(this, intent);
		}
	}

	private void selectCategory(ProductCategory category) {
		showCategory(category, true);
	}

	private void showCategory(ProductCategory category, boolean animate) {
		// Id -1 is the synthetic "All" entry that the search lists put at index 0; choosing it
		// returns to the category grid.
		if (category.getId() == -1) {
			showCategories(true);
		}
		else {
			selectedCategory = category;

			screenTitle.setText(category.getName());

			// A category taken from productsByCategory's keys or from a search list always has a
			// list here; an unknown category would give null.
			populateProducts(productsByCategory.get(category));

			// menuButton is null when the side menu is off or on the right, and backButton is null
			// in the three-button bar style, because onCreate leaves them so.
			Utils.setVisible(false, menuButton);
			Utils.setVisible(true, backButton);

			productsScroll.setVisibility(View.VISIBLE);
			categoriesScroll.setVisibility(View.GONE);

			if (animate) {
				productsScroll.startAnimation(slideInRightAnim);
				categoriesScroll.startAnimation(slideOutLeftAnim);
			}
		}
	}

	private void showCategories(boolean animate) {
		selectedCategory = null;
		screenTitle.setText(getString(R.string.screen_title_products));
		Utils.setVisible(false, backButton);
		Utils.setVisible(true, menuButton);

		productsScroll.setVisibility(View.GONE);
		// The products view always plays its slide-out animation; animate only controls the
		// category list's slide-in.
		productsScroll.startAnimation(slideOutRightAnim);
		showCategoriesList(animate);
	}

	/**
	 * A product with several categories goes into each of their lists, keeping the input order
	 * inside each list.
	 */
	private Map<ProductCategory, List<Product>> groupProductsByCategory(List<Product> products) {
		Map<ProductCategory, List<Product>> result = new HashMap<ProductCategory, List<Product>>();
		for (Product product : products) {
			for (ProductCategory category : product.getCategories()) {
				List<Product> productsInCurrentCategory = result.get(category);
				if (productsInCurrentCategory == null) {
					productsInCurrentCategory = new ArrayList<Product>();
					result.put(category, productsInCurrentCategory);
				}

				productsInCurrentCategory.add(product);
			}
		}

		return result;
	}

	private void showCategoriesList(boolean animate) {
		categoriesScroll.setVisibility(View.VISIBLE);
		if (animate) {
			categoriesScroll.startAnimation(slideInLeftAnim);
		}
	}

	private void getSavedCountry() {
		// Three cases: data already loaded only refreshes the country and pager views; a pending
		// skipReload is used up once with no work; otherwise a fetch is posted.
		if (dataLoaded) {
			getSavedCurrency();
		}
		else if (skipReload) {
			skipReload = false;
		}
		else {
			Utils.post(new Runnable() {
				@Override
				public void run() {
					start();

					// Cancels any fetch still running before a new one starts, so two fetches
					// never write to products at once.
					Utils.cancel(fetchTask);
					// If country and currency cannot be loaded, no request is made and an error
					// dialog appears only while the activity is active.
					if (!loadCountryAndCurrency()) {
						stop();
						if (isActive()) {
							DialogFactory.showFetchErrorDialog(ActivityProducts.this);
						}
					} else {
						fetchTask = new BaseTask(ActivityProducts.this) {

							@Override
							public void onFinish() {
								// onFinish relies on the response callback below having set
								// products; an empty result shows the error and leaves dataLoaded
								// false, so the next resume tries again.
								if (Utils.isEmpty(products)) {
									DialogFactory.showFetchErrorDialog(ActivityProducts.this);
									logger.error("Something was not fetched by batch API call.");
								} else {
									logger.info("Data fetched successfully.");

									dataLoaded = true;
									productsByCategory = groupProductsByCategory(products);
									// Keeps the user inside the category they had open when a
									// reload happens, without animation.
									if (selectedCategory != null) {
										showCategory(selectedCategory, false);
									}
									else {
										productsScroll.setVisibility(View.GONE);
										categoriesScroll.setVisibility(View.VISIBLE);
									}

									// Rebuilds the category grid from the new grouping before the
									// featured pager is refreshed.
									clearCaches();
									getSavedCurrency();
								}
							}

							@Override
							public void onStart() {
								ActivityProducts.this.finish();
							}
						};

						// The request is registered on fetchTask before execute, and its callback
						// only stores the filtered list for onFinish.
						ApiRequests.getProducts(fetchTask, ActivityProducts.this, new ResponseCallback<ProductsResponse>() {
							@Override
							public void onResponse(ProductsResponse response) {
								products = ProductUtils.filterAvailableProducts(response.getProducts(), getPIOConfig());
							}
						});

						fetchTask.execute();

						stop();
					}
				}
			});
		}
	}

	private void getSavedCurrency() {
		// Refreshes the country label and the featured pager, then posts a CartEmptyRunnable.
		updatePhotoSources();
		updateCountryAndCurrencyViews();
		Utils.post(new CartEmptyRunnable(this));
	}

	@SuppressLint("NewApi")
	private void clearCaches() {	
	
		categoriesLayout.removeAllViews();
		categoriesScroll.setScrollY(0);

		// Categories appear in the HashMap's iteration order, unlike the search list, which sorts
		// them by id.
		List<ProductCategory> categories = new ArrayList<ProductCategory>(productsByCategory.keySet());
		int categoryListSize = categories.size();
		for (int i = 0; i < categoryListSize; i += 2) {
			ProductCategory productCategoryFirst = categories.get(i);
			// Same pairing as populateProducts: 3 categories give rows (0,1) and (2,null) with one
			// separator between them.
			ProductCategory productCategorySecond = (categoryListSize - 2) >= i ? categories.get(i + 1) : null;
			
			categoriesLayout.addView(createCategoryRow(productCategoryFirst, productCategorySecond));
            if ((i + 2) < categoryListSize) {
				categoriesLayout.addView(inflater.inflate(R.layout.item_products_horizontal_separator, categoriesLayout, false));
			}
		}
	}

	private void updateCountryAndCurrencyViews() {
		featuredIndicators.removeAllViews();

		List<Product> featuredProducts;
		// Featured products from the config win: each type is looked up by its id for the current
		// environment, types with no loaded product are skipped and the config's order is kept.
		List<ProductType> predefinedFeatured = getPIOConfig().getFeaturedProducts();
		if (Utils.isNotEmpty(predefinedFeatured)) {
			featuredProducts = new ArrayList<Product>(predefinedFeatured.size());
			for (ProductType productType : predefinedFeatured) {
				Product product = Product.findById(products, productType.getId(getPIOConfig().getEnvironment()));
				if (product != null) {
					featuredProducts.add(product);
				}
			}
		}
		else {
			// With no configured list, takes up to 5 products flagged as featured, in list order.
			featuredProducts = new ArrayList<Product>(5);
			for (Product product : products) {
				if (product.isFeatured()) {
					featuredProducts.add(product);
	
					if (featuredProducts.size() == 5) {
						break;
					}
				}
			}
	
			// When none are flagged, uses the first products instead: 3 unflagged products give
			// all 3, and 12 give the first 5.
			if (featuredProducts.size() == 0) {
				while (featuredProducts.size() < 5 && products.size() > featuredProducts.size()) {
					featuredProducts.add(products.get(featuredProducts.size()));
				}
			}
		}

		List<HeroAdapterItem> featuredItems = new ArrayList<HeroAdapterItem>(featuredProducts.size() + 1);
		for (Product product : featuredProducts) {
			featuredItems.add(new HeroAdapterItem(product));
		}

		// A hero item is inserted at its position when that lies in 0..size-1, shifting later
		// items; with 4 products, position 2 puts it third, while position 4 or -1 appends it.
		if (getPIOConfig().getHeroItem() != null) {
			HeroItem heroItem = getPIOConfig().getHeroItem();
			if ((heroItem.getPosition() >= 0) && (heroItem.getPosition() < featuredItems.size())) {
				featuredItems.add(heroItem.getPosition(), new HeroAdapterItem(heroItem));
			}
			else {
				featuredItems.add(new HeroAdapterItem(heroItem));
			}
		}

		// Dots appear only when there is more than one page, with the first dot marked selected.
		if (featuredItems.size() > 1) {
			for (int i = 0; i < featuredItems.size(); ++i) {
				View indicator = inflater.inflate(R.layout.item_indicator, featuredIndicators, false);
				((ImageView) indicator.findViewById(R.id.imageview_indicator))
					.setBackgroundResource(i == 0 ?
						R.drawable.icon_dot_indicator_selected :
						R.drawable.icon_dot_indicator_default);

				featuredIndicators.addView(indicator);
			}
		}

		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				HeroAdapterItem heroAdapterItem = (HeroAdapterItem) v.getTag();
				// Product pages open the product; other pages are hero items whose link opens only
				// when it is not blank and starts with "http", which also covers https.
				if (heroAdapterItem.getProduct() != null) {
					selectProduct(heroAdapterItem.getProduct(), "Featured product");
				}
				else {
					String url = heroAdapterItem.getHeroItem().getLinkUrl();

                    if (StringUtils.isNotBlank(url) && url.startsWith("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    else {
                        logger.warn("Link was not loaded as url is not set or is not valid.");
                    }
				}
			}
		};

		OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
			int lastState = 0;

			@Override
			public void onPageSelected(int position) {
				// Dot i is selected exactly when it matches the page position, so the dot count
				// must equal the page count.
				for (int i = 0; i < featuredIndicators.getChildCount(); ++i) {
					ImageView indicator = (ImageView) featuredIndicators.getChildAt(i).findViewById(R.id.imageview_indicator);
					indicator.setBackgroundResource(i == position ?
							R.drawable.icon_dot_indicator_selected :
								R.drawable.icon_dot_indicator_default);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Only a drag that turns into settling counts as a user swipe; changes of state
				// that do not start with a drag are not tracked.
				if (lastState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
					AnalyticsTracker2.trackEvent(ActivityProducts.this, "Button clicks", "Swipe in Featured Products (hero)", null);
				}
				lastState = state;
			}
		};

		FeaturedPagerAdapter adapter = new FeaturedPagerAdapter(featuredPager,
				this, featuredItems, onClickListener, onPageChangeListener);
		featuredPager.setAdapter(adapter);
		featuredPager.setCurrentItem(1);
	}

	private void updatePhotoSources() {		
		// No-op until a country is known; the arrow drawable is set only when the country can be
		// changed, and 0 removes it.
		if (getCountry() != null) {
			countryDropDown.setText(getResources().getString(R.string.shipping_to_drop_down) + " "
					+ getCountry().getName().toUpperCase(Locale.getDefault()));

			int drawableId = getPIOConfig().isChangeableCountry() ? R.drawable.icon_spinner_arrow_down : 0;
			countryDropDown.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
		}
	}

	@Override
	public String getTrackingName() {
		return "Products";
	}

	@Override
	protected boolean shouldShowSideMenu() {
		return true;
	}

	@Override
	protected void onCountryOrCurrencyChanged() {
		super.onCountryOrCurrencyChanged();

		// Clearing the flag makes the next getSavedCountry call fetch products for the new country
		// or currency.
		dataLoaded = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK marks the next resume to skip both the reload and screen tracking, then opens
		// the cart; CLEAR_TOP with SINGLE_TOP reuses a cart screen already on the stack.
		if (requestCode == 49153) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				skipReload = true;
				returningFromCart = true;

				Intent intent = new Intent(this, ActivityShoppingCart.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes search first, then leaves a category, and only then leaves the screen.
		if (searchList.isShown()) {
			onClickCancelSearch(null);
		}
		else {
			if (selectedCategory == null) {
				super.onBackPressed();
			}
			else {
				showCategories(true);
			}
		}
	}

	public void onClickBottomBarLike(View view) {
		if (StringUtils.isNotBlank(getPIOConfig().getFacebookPageUrl())) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getPIOConfig().getFacebookPageUrl())));
		}
	}

	public void onClickBottomBarRate(View view) {
		if (StringUtils.isNotBlank(getPIOConfig().getGooglePlayRateUrl())) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getPIOConfig().getGooglePlayRateUrl()));
			// A rate link that no installed app can open is caught here instead of crashing the
			// activity.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public void onClickBottomBarShare(View view) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app_text));
		startActivity(Intent.createChooser(share, getResources().getString(R.string.share_using)));
	}

	public void onClickCancelSearch(View view) {
		// Restores the normal title bar and hides the search list and its header.
		Utils.setVisible(false, findViewById(R.id.layout_title_search));
		Utils.setVisible(true, findViewById(R.id.layout_title_left), findViewById(R.id.layout_title_right));

		searchList.setVisibility(View.GONE);
		Utils.setVisible(false, findViewById(R.id.textview_categories_header));
		// The text is cleared after the search layout is hidden; the watcher set up in onCreate
		// ignores changes while the field is not shown.
		searchEdit.setText("");
		Utils.hideKeyboard(this, searchEdit);

		// Brings back whatever the search list covered: the category grid without animation, or
		// the current category's products.
		if (selectedCategory == null) {
			showCategoriesList(false);
		}
		else {
			productsScroll.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClickMenu(View view) {
		super.onClickMenu(view);

		if (getPIOConfig().isSideMenuEnabled()) {
			Utils.hideKeyboard(this, searchEdit);
		}
	}

	public void onClickShowSearch(View view) {
		Utils.setVisible(false,
				findViewById(R.id.layout_title_left),
				findViewById(R.id.layout_title_right));
		Utils.setVisible(true, findViewById(R.id.layout_title_search));

		// Inside a category, or before any data has loaded, searching filters products; before
		// loading the list is empty.
		if ((selectedCategory != null) || (productsByCategory == null)) {
			searchList.setAdapter(new ProductSearchAdapter(this,
					productsByCategory == null ? new ArrayList<Product>() : productsByCategory.get(selectedCategory),
					0xFF222222));
			productsScroll.setVisibility(View.GONE);
			Utils.showAnimated(this, searchList, true, true);
		}
		else {
			// At top level the list starts with sorted categories and an "All" entry with id -1,
			// shown under the categories header.
			List<ProductCategory> categories = new ArrayList<ProductCategory>(productsByCategory.keySet());
			ProductCategory.sortById(categories);
			categories.add(0, new ProductCategory(-1, getString(R.string.all)));

			searchList.setAdapter(new CategorySearchAdapter(this, categories));

			categoriesScroll.setVisibility(View.GONE);
			Utils.showAnimated(this, searchList, true, true);
			Utils.setVisible(true, findViewById(R.id.textview_categories_header));
		}

		searchEdit.requestFocus();
		Utils.showKeyboard(this, searchEdit);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products);

		productsLayout = (LinearLayout) findViewById(R.id.layout_products);
		categoriesLayout = (LinearLayout) findViewById(R.id.layout_categories);

		categoriesScroll = (ScrollView) findViewById(R.id.scrollview_categories_content);
		productsScroll = (ScrollView) findViewById(R.id.scrollview_products_content);
		countryDropDownLayout = (LinearLayout) findViewById(R.id.layout_country_drop_down);
		countryDropDown = (TextView) findViewById(R.id.textview_country_drop_down);
		featuredIndicators = (LinearLayout) findViewById(R.id.layout_featured_products_dot_indicators);
		screenTitle = (TextView) findViewById(R.id.textview_screen_title);
		searchList = (ListView) findViewById(R.id.listview_search);
		searchEdit = (EditText) findViewById(R.id.edittext_search);
		backButton = findViewById(R.id.layout_back_button);
		backButton.setOnClickListener(this);

		slideOutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
		slideInLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		slideOutRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
		slideInRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);

		featuredPager = (ViewPager) findViewById(R.id.viewpager_featured_products);

        // The featured pager is as wide as the screen and 4/7 of that in height
        int featPlacesWidth = Utils.getScreenWidth(this);
        // For a 1080-pixel-wide screen the height is (int) (4 * 154.29) = 617.
        featuredPager.setLayoutParams(new LinearLayout.LayoutParams(featPlacesWidth, (int) (4 * (featPlacesWidth / 7f))));

		// In the three-button bar style the back button stays visible and the field is nulled, so
		// later category changes no longer toggle it.
		if (getPIOConfig().isThreeButtonsBarStyle()) {
			backButton.setVisibility(View.VISIBLE);
			backButton = null;

			if (getPIOConfig().getApplicationIconId() != 0) {
				ImageView imageView = (ImageView) findViewById(R.id.imageview_top_left_logo);
				if (imageView != null) {
					imageView.setImageResource(getPIOConfig().getApplicationIconId());
				}
			}
		}

		// With a right-side menu only the right icon is wired, so menuButton stays null.
		if (getPIOConfig().isSideMenuEnabled()) {
			if (getPIOConfig().isRightSideMenu()) {
				View v = findViewById(R.id.imageview_menu_right);
				v.setOnClickListener(this);
                v.setVisibility(View.VISIBLE);
			}
			else {
				menuButton = findViewById(R.id.imageview_menu);
				menuButton.setOnClickListener(this);
                menuButton.setVisibility(View.VISIBLE);
			}
		}

		Integer drawable = getPIOConfig().getTitleBarVendorLogoOnScreen(Screen.PRODUCTS);
		if (drawable != null) {
			screenTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
		}

		// The country drop-down shows only when the config lists this screen for country
		// selection, and is clickable only when the country can be changed.
		if (Utils.contains(getPIOConfig().getScreensWithCountrySelection(), Screen.PRODUCTS)) {
			updatePhotoSources();
			countryDropDownLayout.setVisibility(View.VISIBLE);
		}
		else {
			countryDropDownLayout.setVisibility(View.GONE);
		}

		countryDropDownLayout.setClickable(getPIOConfig().isChangeableCountry());

		searchList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Adapter adapter = parent.getAdapter();

				// The adapter type tells which kind of row was tapped; category rows go through
				// selectCategory, so the "All" row returns to the grid.
				if (adapter instanceof CategorySearchAdapter) {
					ProductCategory category = (ProductCategory) adapter.getItem(position);
					AnalyticsTracker2.trackEvent(ActivityProducts.this, "Category selected", category.getName(), "From search");
					selectCategory(category);
				}
				else {
					selectProduct((Product) adapter.getItem(position), "From search");
				}

				// Search is closed after every pick, which also restores the view that the search
				// list replaced.
				onClickCancelSearch(null);
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (searchEdit.isShown()) {
					// Inside a category, searching filters that category's products, and the
					// adapter is built only when a category adapter is in place.
					if (selectedCategory != null) {
						if (!(searchList.getAdapter() instanceof ProductSearchAdapter)) {
							searchList.setAdapter(new ProductSearchAdapter(ActivityProducts.this, productsByCategory.get(selectedCategory), 0xFF222222));
						}

						((ProductSearchAdapter) searchList.getAdapter()).getFilter().filter(s);
					}
					else {
						// At top level, empty text brings back the category list; the first typed
						// character swaps in a product adapter over all products, which later
						// keystrokes keep and filter.
						if (s.length() == 0) {
							Utils.setVisible(true, findViewById(R.id.textview_categories_header));

							List<ProductCategory> categories = new ArrayList<ProductCategory>(productsByCategory.keySet());
							ProductCategory.sortById(categories);
							categories.add(0, new ProductCategory(-1, getString(R.string.all)));

							searchList.setAdapter(new CategorySearchAdapter(ActivityProducts.this, categories));
						}
						else {
							Utils.setVisible(false, findViewById(R.id.textview_categories_header));

							if (!(searchList.getAdapter() instanceof ProductSearchAdapter)) {
								searchList.setAdapter(new ProductSearchAdapter(ActivityProducts.this, products, 0xFF222222));
							}

							((ProductSearchAdapter) searchList.getAdapter()).getFilter().filter(s);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		Utils.setVisible(getPIOConfig().isProductsBottomBarVisibile(), findViewById(R.id.layout_bottom_bar));

		getSlidingMenu().setTouchModeAbove(2);

		// On a 1080-pixel screen each column is 540 pixels wide.
		columnWidth = Utils.getScreenWidth(this) / 2;

		imageSize = (int) ((Utils.getScreenWidth(this) * .4f));

		categoryClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductCategory productCategory = (ProductCategory) v.getTag();

				AnalyticsTracker2.trackEvent(ActivityProducts.this,
						"Category selected",
						productCategory.getName(),
						"From products list");

				selectCategory(productCategory);
			}
		};

		productClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectProduct((Product) v.getTag(), "From products list");
			}
		};
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Stores the new intent so that onResume reads its CLEAN_START extra instead of the old
		// one.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops a fetch that is still running when the screen leaves the foreground; onResume
		// starts a new one if data is still not loaded.
		Utils.cancel(fetchTask);
	}

	@Override
	protected void onResume() {
		// A clean start is handled once: the extra is removed, data is marked for reload and the
		// view goes back to the category grid without animation.
		if (getIntent().getBooleanExtra("CLEAN_START", false)) {
			getIntent().removeExtra("CLEAN_START");

			dataLoaded = false;

			onClickCancelSearch(null);
			showCategories(false);
		}

		super.onResume();

		// Allows product selection again after returning from a product screen.
		productSelectionPending = false;

		getSavedCountry();
		// Skips tracking exactly once after onActivityResult has opened the cart.
		if (returningFromCart) {
			returningFromCart = false;
		}
		else {
			trackScreen();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Every launch from this screen first closes search and hides the keyboard, so the search
		// view is never left open underneath.
		onClickCancelSearch(null);
		Utils.hideKeyboard(this, searchEdit);
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		onClickCancelSearch(null);
		Utils.hideKeyboard(this, searchEdit);
		super.startActivityForResult(intent, requestCode);
	}
}
