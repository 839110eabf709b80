/*
 * Shows the product catalogue as a grid that can be filtered by category, plus a search mode that
 * swaps the grid for a text-filtered list, and a shipping-country label. On resume,
 * getSavedCountry picks one of three paths: refresh views from data already loaded, skip one
 * fetch, or load country and currency and run a batch products request. When the request finishes
 * with products, onFinish builds the category list with an "All" entry (id -1), resets both
 * adapters and the drop-down, and then calls getSavedCurrency. getSavedCurrency re-enters search
 * mode or rebuilds the grid through updatePhotoSources. The dataFetched, searchMode and
 * selectedCategoryId fields carry state across these calls and across adapter rebuilds.
 */
package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import print.io.beans.Product;
import print.io.beans.ProductCategory;
import print.io.beans.response.ProductsResponse;
import print.io.piopublic.Screen;
import print.io.view.TextViewFontTitle;

import unnamed.ProductListAdapter;
import unnamed.ProductNavigator;
import unnamed.ProductUtils;
import unnamed.ProductImageUrlAdapter;
import unnamed.CartEmptyRunnable;
import unnamed.AnalyticsTracker2;
import unnamed.BatchRequests;
import unnamed.BitmapLoader;
import unnamed.ResponseCallback;
import unnamed.DialogFactory;
import unnamed.StringUtils;
import unnamed.BaseTask;
import unnamed.CommonUtils;
import unnamed.ProductGridAdapter;
import unnamed.ProductSearchAdapter;
import unnamed.Logger;

public class ActivityProductsV2 extends ActivitySideMenu {
	private static final Logger log = new Logger(ActivityProductsV2.class);
	private View outsideDropDownView;
	private LinearLayout dropDownMenu;
	private LinearLayout countryDropDownLayout;
	private TextView countryDropDownText;
	private EditText searchEditText;
	private ListView productListView;
	private GridView productGridView;
	private TextView titleView;
	private BitmapLoader photoHelper;
	/**
	 * Set by the products response callback to the available products for the current config, and
	 * read by both the grid and the search adapters; onFinish treats null or empty as a failed
	 * fetch.
	 */
	private List<Product> products;
	/**
	 * Set together with skipRefresh when the cart result comes back, so that the next onResume
	 * clears it instead of tracking the screen again.
	 */
	private boolean returnedFromCart;
	/**
	 * Consumed by the next getSavedCountry while dataFetched is false, which skips exactly one
	 * fetch.
	 */
	private boolean skipRefresh;
	private View.OnClickListener categoryClickListener;
	private ProductGridAdapter gridAdapter;
	private List<ProductCategory> categories;
	private boolean searchMode = false;
	/**
	 * -1 selects every category and matches the id of the "All" entry added after a fetch; the
	 * value survives adapter rebuilds and is reapplied by updatePhotoSources.
	 */
	private int selectedCategoryId = -1;

	/**
	 * True, if data were sucessfully downloaded in current country/currency configuration. Data in this case are categories and product
	 * list.
	 */
	private boolean dataFetched;
	/**
	 * Cancelled in onPause and again before each new fetch, so an older request cannot overlap a
	 * newer one.
	 */
	private BaseTask productsFetchTask;

	@Override
	protected boolean shouldShowSideMenu() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products_v2);

		titleView = findViewById(R.id.textview_screen_title);
		outsideDropDownView = findViewById(R.id.outside_drop_down_menu);
		dropDownMenu = findViewById(R.id.drop_down_menu);
		countryDropDownLayout = findViewById(R.id.layout_country_drop_down);
		countryDropDownText = findViewById(R.id.textview_country_drop_down);
		searchEditText = findViewById(R.id.edittext_search);

		photoHelper = new BitmapLoader(this);

		if (getPIOConfig().isThreeButtonsBarStyle()) {
			View backButtonLayout = findViewById(R.id.layout_back_button);
			backButtonLayout.setOnClickListener(this);
			backButtonLayout.setVisibility(View.VISIBLE);

			if (getPIOConfig().getApplicationIconId() != 0) {
				ImageView imageView = findViewById(R.id.imageview_top_left_logo);
				if (imageView != null) {
					imageView.setImageResource(getPIOConfig().getApplicationIconId());
				}
			}
		}
		if (getPIOConfig().isSideMenuEnabled()) {
			if (getPIOConfig().isRightSideMenu()) {
				findViewById(R.id.imageview_menu_right).setOnClickListener(this);
				findViewById(R.id.imageview_menu_right).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.imageview_menu).setOnClickListener(this);
				findViewById(R.id.imageview_menu).setVisibility(View.VISIBLE);
			}
		}

		Integer logoVendorId = getPIOConfig().getTitleBarVendorLogoOnScreen(Screen.PRODUCTS);
		if (logoVendorId != null) {
			titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, logoVendorId, 0);
		}

		// The separator below stays visible when either the category bar or the country bar is
		// shown.
		boolean productsScreenLayout = !getPIOConfig().isHideCategorySearchBar();
		boolean countryScreenLayout = CommonUtils.contains(getPIOConfig().getScreensWithCountrySelection(), Screen.PRODUCTS);
		if (countryScreenLayout) {
			updateCountryAndCurrencyViews();
            countryDropDownLayout.setVisibility(View.VISIBLE);
		} else {
            countryDropDownLayout.setVisibility(View.GONE);
		}
		// The country row stays visible but only reacts to taps when the config allows the country
		// to change.
		countryDropDownLayout.setClickable(getPIOConfig().isChangeableCountry());

		CommonUtils.setVisible(productsScreenLayout, findViewById(R.id.layout_categories));
		CommonUtils.setVisible(productsScreenLayout || countryScreenLayout, findViewById(R.id.separator_1));

		productListView = findViewById(R.id.listview_product);
		productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing the search text afterwards resets the search filter for the next time
				// the list is used.
				selectProduct((Product) productListView.getAdapter().getItem(position), "From search");
				if (productListView.getAdapter() instanceof ProductSearchAdapter) {
					searchEditText.setText("");
				}
			}
		});

		productGridView = findViewById(R.id.gridview_product);
		productGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectProduct((Product) productGridView.getAdapter().getItem(position), "From products list");
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// Typing only filters when the list holds the search adapter; if the list has
				// another adapter or none, the text is ignored.
				if (productListView.getAdapter() != null && productListView.getAdapter() instanceof ProductSearchAdapter) {
					((ProductSearchAdapter) productListView.getAdapter()).getFilter().filter(s);
				}
			}
		});

		categoryClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// The tag is the ProductCategory that setCategoriesDropDownVisible attached to the
				// row.
				ProductCategory category = (ProductCategory) v.getTag();
				selectedCategoryId = category.getId();
				if (gridAdapter != null) {
                    AnalyticsTracker2.trackEvent(ActivityProductsV2.this, "Category selected V2", category.getName(),
                            "From categories dropdown");
                    // With no grid adapter yet, the id is only stored, and updatePhotoSources
                    // applies it when it builds the adapter.
                    gridAdapter.filterByCategory(selectedCategoryId);
				}
				setCategoriesDropDownVisible(false);

				if (-1 == selectedCategoryId) {
					titleView.setText(R.string.screen_title_products);
				} else {
					ProductCategory categoryById = ProductCategory.findById(categories, selectedCategoryId);
					titleView.setText(categoryById.getName());
				}
			}
		};
	}

	@Override
	public String getTrackingName() {
		return "Products V2";
	}

	@Override
	protected void onResume() {
		super.onResume();

		getSavedCountry();
		// Each flag suppresses screen tracking for one resume only, after which the normal
		// tracking path returns.
		if (returnedFromCart) {
			returnedFromCart = false;
		} else {
			trackScreen();
		}
	}

	private void setSearchMode(boolean mode) {
		searchMode = mode;
		if (mode) {
			findViewById(R.id.relativelayout_product_categories_filter).setVisibility(View.GONE);

			// The search adapter is created once and reused while the list keeps it; an empty
			// filter makes the whole product list appear first.
			if (productListView.getAdapter() == null || !(productListView.getAdapter() instanceof ProductSearchAdapter)) {
				productListView.setAdapter(new ProductSearchAdapter(this, products, -14540254));
				productListView.setDividerHeight(2);
				// Empty filter shows the whole list
				((ProductSearchAdapter) productListView.getAdapter()).getFilter().filter("");
			}
			if (!productListView.isShown()) {
				productGridView.setVisibility(View.GONE);
				productListView.setVisibility(View.VISIBLE);
			}

			searchEditText.setVisibility(View.VISIBLE);
			findViewById(R.id.imageview_close).setVisibility(View.VISIBLE);

			setCategoriesDropDownVisible(false);
			searchEditText.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchEditText, 0);
		} else {
			findViewById(R.id.relativelayout_product_categories_filter).setVisibility(View.VISIBLE);

			searchEditText.setVisibility(View.GONE);
			searchEditText.setText("");
			findViewById(R.id.imageview_close).setVisibility(View.GONE);
			CommonUtils.hideKeyboard(this, new View[]{ searchEditText });

			// Leaving search mode hands the screen back to the grid, because updatePhotoSources
			// sees the list is shown and swaps it out.
			clearCaches();
		}
	}

	private boolean isSearchMode() {
		return searchMode;
	}

	public void onClickDropDownMenu(View v) {
		setCategoriesDropDownVisible(!dropDownMenu.isShown());
	}

	public void onClickOutsideDropDownMenu(View v) {
		setCategoriesDropDownVisible(false);
	}

	private void setCategoriesDropDownVisible(boolean visible) {
		if (visible) {
			// Rows are added only when the child count differs from the category count. After a
			// fetch the menu is emptied, so 0 children against, for example, 4 categories
			// (including "All") adds 4 rows.
			if (categories != null && dropDownMenu.getChildCount() != categories.size()) {
				for (int i = 0; i < categories.size(); i++) {
					View categoryView = new TextViewFontTitle(this);
					categoryView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
					categoryView.setClickable(true);
					// The first row gets no top padding, and every later row gets 10.
					categoryView.setPadding(10, 0 == i ? 0 : 10, 10, 10);
					((TextView) categoryView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F);
					((TextView) categoryView).setTextColor(-14540254);
					categoryView.setBackgroundResource(R.drawable.bg_selector_white);
					categoryView.setOnClickListener(categoryClickListener);
					categoryView.setTag(categories.get(i));
					((TextView) categoryView).setText(categories.get(i).getName());

					dropDownMenu.addView(categoryView);
				}
			}
			CommonUtils.showAnimated(this, dropDownMenu);
			outsideDropDownView.setVisibility(View.VISIBLE);
		} else {
			CommonUtils.hideAnimated(this, dropDownMenu);
			outsideDropDownView.setVisibility(View.GONE);
		}
	}

	private void getSavedCountry() {
		// Loaded data only needs a view refresh. A pending skipRefresh cancels this single fetch.
		// Otherwise the full load runs.
		if (dataFetched) {
			getSavedCurrency();
		} else if (skipRefresh) {
			skipRefresh = false;
		} else {
			// The whole load runs inside a Runnable handed to CommonUtils.execute, and start() and
			// stop() bracket it on both the failure and the success branch.
			CommonUtils.execute(new Runnable() {
				@Override
				public void run() {
					start();

					CommonUtils.cancelTask(productsFetchTask);

					// When country and currency cannot be loaded, no products request is made, and
					// the error dialog appears only if the activity is still active.
					if (!loadCountryAndCurrency()) {
						stop();
						if (isActive()) {
							DialogFactory.showFetchErrorDialog(ActivityProductsV2.this);
						}
					} else {
						productsFetchTask = new BaseTask(ActivityProductsV2.this) {
							@Override
							public void onFinish() {
								// On an empty result dataFetched stays false, so the next resume
								// tries the whole load again.
								if (CommonUtils.isEmpty(products)) {
									DialogFactory.showFetchErrorDialog(ActivityProductsV2.this);
									log.warn("Something was not fetched by batch API call.");
								} else {
									ActivityProductsV2.log.info("Data fetched successfully.");
									dataFetched = true;
									categories = ProductUtils.collectCategories(products);
									// The "All" entry uses id -1, the same value as the default
									// selectedCategoryId. Sorting by id then orders it together
									// with the real categories.
									categories.add(new ProductCategory(-1, getResources().getString(R.string.all)));
									ProductCategory.sortById(categories);

									// Nulling both adapters and gridAdapter makes
									// updatePhotoSources build a new adapter over the new products
									// list, and emptying the menu makes the drop-down rebuild its
									// rows.
									productListView.setAdapter(null);
									productGridView.setAdapter(null);
									gridAdapter = null;
									dropDownMenu.removeAllViews();
									getSavedCurrency();
								}
							}

							@Override
							public void onStart() {
								ActivityProductsV2.this.finish();
							}
						};
						BatchRequests.addProductsCall(productsFetchTask, ActivityProductsV2.this, new ResponseCallback<ProductsResponse>() {
							@Override
							public void onResponse(ProductsResponse response) {
                                // The response only stores the filtered list; onFinish is where
                                // the result is checked and used.
                                products = ProductUtils.filterAvailableProducts(response.getProducts(), getPIOConfig());
                            }
						});
						productsFetchTask.start();
						// stop() here ends the loading bracket once the request is started,
						// without waiting for onFinish.
						stop();
					}
				}
			});
		}
	}

	private void getSavedCurrency() {
		updateCountryAndCurrencyViews();
		// Re-entering search mode recreates the search adapter if a fetch cleared the list;
		// otherwise the grid is rebuilt.
		if (isSearchMode()) {
			setSearchMode(true);
		} else {
			clearCaches();
		}
		CommonUtils.execute(new CartEmptyRunnable(this));
	}

	private void clearCaches() {
		updatePhotoSources();
	}

	private void updateCountryAndCurrencyViews() {
		if (null != getCountry()) {
			countryDropDownText.setText(getResources().getString(R.string.shipping_to_drop_down) + " "
					+ getCountry().getName().toUpperCase(Locale.getDefault()));
			// The drop-down arrow is drawn only when the country can be changed, and 0 means no
			// drawable.
			int resId = getPIOConfig().isChangeableCountry() ? R.drawable.icon_spinner_arrow_down : 0;
			countryDropDownText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
		}
	}

	private void updatePhotoSources() {
		// Because && binds tighter than ||, this runs when the grid has no adapter, or when its
		// adapter is neither of the two known types, or when the list is showing. For example,
		// right after a fetch the adapter is null, so the grid is rebuilt and shown.
		if (productGridView.getAdapter() == null || !(productGridView.getAdapter() instanceof ProductImageUrlAdapter)
				&& !(productGridView.getAdapter() instanceof ProductListAdapter) || productListView.isShown()) {
			// An existing gridAdapter is reused; only a fetch or a fresh start leaves it null.
			if (gridAdapter == null) {
				String customImageUrl = getPIOConfig().getScreenProductImageUrl();

				// A non-blank product image URL in the config selects the adapter that loads
				// images through photoHelper.
				if (StringUtils.isNotBlank(customImageUrl)) {
					gridAdapter = new ProductImageUrlAdapter(this, products, getCurrency(), photoHelper, customImageUrl);
				} else {
					gridAdapter = new ProductListAdapter(this, products, getCurrency());
				}
				gridAdapter.filterByCategory(selectedCategoryId);
			}
			productGridView.setAdapter(gridAdapter);
			productListView.setVisibility(View.GONE);
			productGridView.setVisibility(View.VISIBLE);
		}
	}

	private void selectProduct(Product product, String source) {
		AnalyticsTracker2.trackEvent(this, ProductUtils.getProductTypeFromConfig(getPIOConfig(), product.getId()), "Product selected V2", source);
		// The app-chosen product is cleared before the product screen opens, and the cart is
		// refreshed.
		getPIOConfig().setProductFromApp(null);
		refreshCartAfterChange();

		Intent data = new Intent();
		data.putExtra("PRODUCT_ID", product.getId());
		ProductNavigator.openProduct(this, data);
		// Search mode is left after opening a product, so the grid is showing when the user comes
		// back.
		if (isSearchMode()) {
			setSearchMode(false);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (gridAdapter != null) {
			// The grid adapter is released when the activity stops. updatePhotoSources keeps using
			// the same instance until a fetch nulls it.
			gridAdapter.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pausing cancels an in-flight fetch. dataFetched then stays false, so the next resume
		// starts over.
		CommonUtils.cancelTask(productsFetchTask);
	}

	@Override
	protected void onCountryOrCurrencyChanged() {
		super.onCountryOrCurrencyChanged();
		// Clearing the flag makes the next resume reload categories and products for the new
		// country or currency.
		dataFetched = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that later calls to getIntent return the newest intent instead of the one that
		// created the activity.
		setIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result sets both one-shot flags and opens the cart. SINGLE_TOP plus
		// CLEAR_TOP reuses a cart activity already in the back stack instead of stacking a new
		// one.
		if (49153 == requestCode) {
			if (RESULT_OK == resultCode) {
				skipRefresh = true;
				returnedFromCart = true;
				Intent myCart = new Intent(this, ActivityShoppingCart.class);
				myCart.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myCart);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves search mode, then closes an open category drop-down, and only then
		// leaves the screen.
		if (isSearchMode()) {
			setSearchMode(false);
		} else if (dropDownMenu.isShown()) {
			setCategoriesDropDownVisible(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClickShoppingCart(View v) {
		super.onClickShoppingCart(v);
		if (isSearchMode()) {
			setSearchMode(false);
		}
	}

	public void onClickSearch(View v) {
		if (!isSearchMode()) {
			setSearchMode(true);
		}
	}

	public void onClickClose(View v) {
		if (isSearchMode()) {
			setSearchMode(false);
		}
	}
}
