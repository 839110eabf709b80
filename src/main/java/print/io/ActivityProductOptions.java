/*
 * Walks the user through a product's option steps and optional layout pages, then hands the result
 * to product creation. onResume loads the product and its variants through a BatchCallback, once
 * per intent or country change. showSteps then builds a ProductVariant2 that supplies the steps.
 * The steps call back through the ProductConfig methods: onOptionSelected records choices and
 * trims later steps, and advance adds the next step or finishes. shownSteps, selections and the
 * container's child views stay aligned index for index.
 */
package print.io;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import print.io.beans.Country;
import print.io.beans.Product;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import print.io.piopublic.LayoutStepStrategy;
import print.io.piopublic.SingleOptionStepStrategy;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.BatchCallback;
import unnamed.DialogFactory;
import unnamed.Logger;
import unnamed.PageItem;
import unnamed.ProductConfig;
import unnamed.ProductNavigator;
import unnamed.ProductUtils;
import unnamed.ProductVariant2;
import unnamed.ProductVariantFactory;
import unnamed.Utils;

/**
 * The options of a product, step by step: each option step offers the values that some variant
 * has together with the earlier choices; then, when the config shows it, the layout pages of the
 * chosen variant. The variant's SKU and the chosen layouts go on to photo selection.
 */
public class ActivityProductOptions extends ActivitySideMenu implements ProductConfig {

	final static Logger logger = new Logger(ActivityProductOptions.class);

	private LinearLayout stepsContainer;
	private ScrollView scrollView;

	BatchCallback batchCallback;
	/**
	 * Set once a fetch has succeeded. onNewIntent and a country or currency change clear it, so
	 * the next onResume fetches again.
	 */
	boolean dataLoaded;

	Product product;
	List<ProductVariant> productVariants;
	List<ProductOption> productOptions;
	List<ProductBuildOption> buildOptions;

	private ProductVariant2 steps;
	/**
	 * Index i here matches child i of stepsContainer; removeStepsAfter relies on this.
	 */
	private final List<PageItem> shownSteps = new ArrayList<PageItem>();
	private final Map<PageItem, String> selections = new HashMap<PageItem, String>();
	/**
	 * The SKU from the latest option choice, sent on as PRODUCT_VARIANT_SKU.
	 */
	private String sku;

	@Override
	public String getTrackingName() {
		return "Product Options";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_product_options);
		stepsContainer = (LinearLayout) findViewById(R.id.linerlayout_steps_container);
		scrollView = (ScrollView) findViewById(R.id.scrollview_steps_container);
		if (getPIOConfig().isCancelOptionsButtonVisibile()) {
			getLayoutInflater().inflate(R.layout.item_nav_bar_button_cancel, (ViewGroup) findViewById(R.id.layout_titlebar));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		dataLoaded = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		loadData();
		trackScreen();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Cancels pending fetches and step auto-selections while the screen is paused.
		Utils.cancel(batchCallback);
		for (PageItem step : shownSteps) {
			step.cancelAutoSelect();
		}
	}

	@Override
	protected void onCountryOrCurrencyChanged() {
		super.onCountryOrCurrencyChanged();

		dataLoaded = false;
	}

	/** Fetches the product with its variants and options, then shows the first step. */
	private void loadData() {
		if (dataLoaded) {
			return;
		}
		Utils.runInBackground(new Runnable() {
			@Override
			public void run() {
				start();
				// Cancels any batch left from an earlier load before a new one replaces it.
				Utils.cancel(batchCallback);
				if (!loadCountryAndCurrency()) {
					stop();
					if (isActive()) {
						DialogFactory.showFetchErrorDialog(ActivityProductOptions.this);
					}
					return;
				}
				int productId = getIntent().getIntExtra("PRODUCT_ID", -1);
				// -1 is the default when the intent has no PRODUCT_ID, and the screen then
				// finishes.
				if (productId == -1) {
					logger.error("Product ID must be defined for this activity.");
					finish();
					return;
				}
				batchCallback = new BatchCallback(ActivityProductOptions.this) {
					@Override
					public void onFinish() {
						// Both the product and a non-empty variant list are needed. If either is
						// missing, the fetch error shows instead of the steps.
						if (product != null && !Utils.isEmpty(productVariants)) {
							dataLoaded = true;
							showSteps();
						} else {
							DialogFactory.showFetchErrorDialog(ActivityProductOptions.this);
						}
					}

					@Override
					public void onStart() {
						finish();
					}
				};
				ApiClient.fetchProduct(batchCallback, ActivityProductOptions.this, new ApiCallback<Product>() {
					@Override
					public void onSuccess(Product result) {
						product = result;
					}
				});
				ApiClient.fetchProductVariants(productId, batchCallback, ActivityProductOptions.this, new ApiCallback<ProductVariantsResponse>() {
					@Override
					public void onSuccess(ProductVariantsResponse result) {
						productVariants = result.getProductVariants();
						productOptions = result.getProductOptions();
					}
				});
				// Both requests are registered with the same batch before it starts.
				batchCallback.start();
				stop();
			}
		});
	}

	void showSteps() {
		// -1 removes every step, so a reload starts again from the first step.
		removeStepsAfter(-1);
		steps = ProductVariantFactory.create(ProductUtils.getProductTypeFromConfig(getPIOConfig(), product.getId()), this);
		// stands until an option step picks a variant; a product without option steps keeps it
		sku = productVariants.get(0).getSku();
		advance();
	}

	private void addStep(PageItem step) {
		shownSteps.add(step);
		final View view = step.createView(stepsContainer);
		stepsContainer.addView(view);
		step.onEnter();
		// Passes true only under the PRESELECT strategy.
		step.autoSelectIfSingle(getPIOConfig().getSingleOptionStepStrategy() == SingleOptionStepStrategy.PRESELECT);
		// Posted so the scroll runs after layout, when the new view's top position is known.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo(0, view.getTop());
			}
		});
	}

	/** Drops the steps after the index, with their choices. */
	private void removeStepsAfter(int index) {
		Utils.cancel(batchCallback);
		// Runs from the end so that lower indices stay valid. Each pass drops index i from both
		// the list and the container, together with its choice.
		for (int i = shownSteps.size() - 1; i > index; i--) {
			PageItem step = shownSteps.remove(i);
			step.cancelAutoSelect();
			step.setSelected(false);
			selections.remove(step);
			stepsContainer.removeViewAt(i);
		}
	}

	/** Fetches the layouts of the chosen variant and shows the layout pages at once. */
	private void showLayoutSteps() {
		// Captures the SKU at request time. onFinish adds pages only if no option was chosen again
		// in the meantime.
		final String layoutSku = sku;
		Utils.runInBackground(new Runnable() {
			@Override
			public void run() {
				start();
				batchCallback = new BatchCallback(ActivityProductOptions.this) {
					@Override
					public void onFinish() {
						if (Utils.isEmpty(buildOptions)) {
							DialogFactory.showFetchErrorDialog(ActivityProductOptions.this);
						} else if (layoutSku.equals(sku)) {
							// Adds every layout page at once, one for each of steps.getCount().
							for (int i = 0; i < steps.getCount(); i++) {
								addStep(steps.createPage(i));
							}
						}
					}

					@Override
					public void onStart() {
						finish();
					}
				};
				ApiClient.fetchProductBuildOptions(layoutSku, batchCallback, ActivityProductOptions.this, new ApiCallback<List<ProductBuildOption>>() {
					@Override
					public void onSuccess(List<ProductBuildOption> result) {
						buildOptions = result;
					}
				});
				batchCallback.start();
				stop();
			}
		});
	}

	private boolean isLayoutStepShown() {
		return getPIOConfig().getLayoutStepStrategy() == LayoutStepStrategy.SHOW;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public Product getProduct() {
		return product;
	}

	@Override
	public Country getCountry() {
		return super.getCountry();
	}

	@Override
	public List<ProductOption> getProductOptions() {
		return productOptions;
	}

	@Override
	public List<ProductVariant> getProductVariants() {
		return productVariants;
	}

	@Override
	public List<ProductBuildOption> getOptions() {
		return buildOptions;
	}

	@Override
	public int getPosition(PageItem step) {
		return shownSteps.indexOf(step);
	}

	@Override
	public void onOptionSelected(PageItem step, String selection) {
		// An index below getOptionCount marks an option step. A layout page only records its
		// choice.
		int index = shownSteps.indexOf(step);
		if (index < steps.getOptionCount()) {
			// an option step chose again: the steps after it offered values for the old choice
			removeStepsAfter(index);
			// The option step's selection becomes the current SKU.
			sku = selection;
		}
		selections.put(step, selection);
	}

	@Override
	public void advance() {
		// next is the index of the step to add. With 2 option steps and 3 pages, next 0 or 1 adds
		// an option step, and next 2 shows the pages or finishes. Once 5 steps are shown, advance
		// finishes only when all 5 have selections.
		int next = shownSteps.size();
		if (next < steps.getOptionCount()) {
			addStep(steps.getItem(next));
		} else if (next > steps.getOptionCount() && selections.size() == getRequiredSelectionCount()) {
			onSelectionsComplete();
		} else if (next == steps.getOptionCount()) {
			if (isLayoutStepShown()) {
				showLayoutSteps();
			} else {
				onSelectionsComplete();
			}
		}
	}

	@Override
	public Map<PageItem, String> getSelections() {
		return selections;
	}

	@Override
	public int getRequiredSelectionCount() {
		// Option steps plus layout pages, for example 2 + 3 = 5.
		return steps.getOptionCount() + steps.getCount();
	}

	@Override
	public void onSelectionsComplete() {
		Intent intent = new Intent();
		intent.putExtra("PRODUCT_ID", product.getId());
		intent.putExtra("PRODUCT_VARIANT_SKU", sku);
		if (isLayoutStepShown()) {
			ArrayList<String> layouts = new ArrayList<String>();
			// The layout pages follow the option steps, so the sublist from getOptionCount holds
			// their choices in page order.
			for (PageItem page : shownSteps.subList(steps.getOptionCount(), shownSteps.size())) {
				layouts.add(selections.get(page));
			}
			intent.putStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES", layouts);
		}
		ProductNavigator.startProductCreation(this, intent);
	}

	@Override
	public boolean shouldShowHints() {
		return getPIOConfig().isShownCouchHintOverlay();
	}

	/** Skips the options: photo creation then takes the product's first variant. */
	public void onClickCancel(View v) {
		Intent intent = new Intent();
		// Passes the incoming PRODUCT_ID, or -1 if there is none, and flags that the options were
		// skipped.
		intent.putExtra("PRODUCT_ID", getIntent().getIntExtra("PRODUCT_ID", -1));
		intent.putExtra("PRODUCT_OPTIONS_SKIPPED", true);
		ProductNavigator.startProductCreation(this, intent);
	}

	public void onClickBack(View v) {
		onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A RESULT_OK for request 49153 is passed on to this screen's caller, and the screen
		// closes.
		if (requestCode == 49153 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse slide after going back.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
