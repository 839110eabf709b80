/*
 * Shows one product's details screen: a swipeable image pager with dot indicators, the name,
 * prices, description and spec rows, and two copies of the create button, one inline and one in a
 * sticky bar. On each resume, unless data is already loaded, a background task checks country and
 * currency, reads PRODUCT_ID from the intent and starts one batch holding two API calls, one for
 * the product list and one for that product's variants. When the batch finishes with both present,
 * showProduct fills every section. The dataLoaded flag is cleared by a new intent or a country or
 * currency change, so the next resume fetches again, and pausing cancels the pending batch.
 * Pressing create either offers a coming-soon email signup or routes by product type to creation,
 * with an optional info or coaster dialog, or to the options screen.
 */
package print.io;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import print.io.beans.Product;
import print.io.beans.ProductImage;
import print.io.beans.ProductInfo;
import print.io.beans.productvariants.PriceInfo;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.piopublic.ProductType;
import print.io.piopublic.Screen;
import print.io.view.CustomScrollView;
import print.io.view.TextViewNoOverlap;

import unnamed.AlertCallbacks;
import unnamed.AnalyticsTracker2;
import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.BatchCallback;
import unnamed.CartEmptyRunnable;
import unnamed.CoasterTypeDialog;
import unnamed.DialogFactory;
import unnamed.EmailSignupDialog;
import unnamed.ImagePreviewDialog;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.ProductImagePagerAdapter;
import unnamed.ProductNavigator;
import unnamed.ProductUtils;
import unnamed.StringUtils;
import unnamed.Utils;
import unnamed.ValueHolder;

public class ActivityProductDetails extends ActivitySideMenu {
	
	final static Logger logger = new Logger(ActivityProductDetails.class);
	
	/**
	 * A single span object, attached by showPrices to both the inline and the sticky combined
	 * price text.
	 */
	private static final StrikethroughSpan STRIKETHROUGH_SPAN = new StrikethroughSpan();

	private Animation pulseAnimation;
	private ViewPager productImagesPager;
	private LinearLayout dotIndicatorsLayout;
	private CustomScrollView scrollView;
	private View createItContainer, createItStickyContainer;
	private TextViewNoOverlap priceStartingAtText, retailPriceText;
	private ImageView vendorLogo;
	/**
	 * Null when the config gives no vendor logo for this screen; showPrices then never treats the
	 * special offer as active.
	 */
	private Integer vendorLogoResId;
	Button createItButton, createItStickyButton;
	private TextView stickyPriceStartingAtText, stickyRetailPriceText;
	private ImageView stickyVendorLogo;
	private LinearLayout countryDropDownLayout;	
	private TextView countryDropDownText;	
		
	/**
	 * URLs of the AppDetails images, rebuilt by showProductImages and handed to both the pager
	 * adapter and the preview dialog, so page positions match between them.
	 */
	private List<String> imageUrls;		
	/**
	 * Batch for the two fetches, cancelled on pause and again before each new fetch starts.
	 */
	BatchCallback batchCallback;
	/**
	 * Set only when a batch returned both a product and a non-empty variant list; onNewIntent and
	 * onCountryOrCurrencyChanged clear it so the next onResume fetches again.
	 */
	boolean dataLoaded;
	
	/**
	 * Written by the API callbacks in loadData and null until then, which onClickCreateIt checks
	 * before acting.
	 */
	Product product;
	List<ProductVariant> productVariants;
	
	@Override
	public String getTrackingName() {
		return "Product Details";
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_product_details);
		
		productImagesPager = (ViewPager) findViewById(R.id.viewpager_product_images);
		int displayWidth = Utils.getDisplayWidth(this);
		// The pager is as wide as the display and five sevenths as tall, e.g. a 1400 px display
		// gives 5 * (1400 / 7) = 1000 px.
		productImagesPager.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, (int) (5.0f * (displayWidth / 7f))));
		
		dotIndicatorsLayout = (LinearLayout) findViewById(R.id.layout_images_dot_indicators);
		
		scrollView = (CustomScrollView) findViewById(R.id.scroll_view_info);

		createItContainer = findViewById(R.id.container_create_it);		
		priceStartingAtText = (TextViewNoOverlap) createItContainer.findViewById(R.id.textview_price_starting_at);
		retailPriceText = (TextViewNoOverlap) createItContainer.findViewById(R.id.textview_retail_price);
		vendorLogo = (ImageView) createItContainer.findViewById(R.id.imageview_vendor_logo);
		createItButton = (Button) createItContainer.findViewById(R.id.button_create_it);
		
		createItStickyContainer = findViewById(R.id.container_create_it_sticky);		
		stickyVendorLogo = (ImageView) createItStickyContainer.findViewById(R.id.imageview_vendor_logo);
		createItStickyButton = (Button) createItStickyContainer.findViewById(R.id.button_create_it);
		stickyPriceStartingAtText = (TextView) createItStickyContainer.findViewById(R.id.textview_price_starting_at);
		stickyRetailPriceText = (TextView) createItStickyContainer.findViewById(R.id.textview_retail_price);
		
		pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse_anim);
		
		countryDropDownLayout = (LinearLayout) findViewById(R.id.layout_country_drop_down);
		countryDropDownText = (TextView) findViewById(R.id.textview_country_drop_down);
		
		scrollView.setScrollViewChangedListener(new CustomScrollView.ScrollViewChangedListener() {
			
			// Reused on every scroll callback instead of allocating a new Rect each time.
			Rect hitRect = new Rect();
			
			@Override
			public void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
				
				// the sticky bar is shown once the product images are scrolled out of view
				scrollView.getHitRect(hitRect);
				// getLocalVisibleRect returns false once no part of the pager is visible, which is
				// what turns the sticky bar on.
				Utils.setViewsVisible(!productImagesPager.getLocalVisibleRect(hitRect), createItStickyContainer);
			}
			
		});
		
		// The country row is shown only for configs listing this screen, while its clickability
		// depends separately on whether the country may be changed.
		if (Utils.contains(getConfig().getScreensWithCountrySelection(), Screen.PRODUCT_DETAILS)) {
			
			updateCountryDropDown();
			
			countryDropDownLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.separator_1).setVisibility(View.VISIBLE);
		} else {
			
			countryDropDownLayout.setVisibility(View.GONE);
		}
		
		countryDropDownLayout.setClickable(getConfig().isChangeableCountry());
		
		vendorLogoResId = getConfig().getVendorLogoOnScreen(Screen.PRODUCT_DETAILS);
		if (vendorLogoResId != null) {
			
			vendorLogo.setImageResource(vendorLogoResId);
			stickyVendorLogo.setImageResource(vendorLogoResId);
		}
		
		View.OnClickListener onClickCreateIt = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				onClickCreateIt(v);
			}
		};
		
		createItButton.setOnClickListener(onClickCreateIt);
		createItStickyButton.setOnClickListener(onClickCreateIt);
		
		// The label is formatted with an empty product name; if that yields blank text, both
		// buttons are widened to 100 dp whenever the inline one is narrower.
		String text = getString(R.string.button_label_create_it_with_product, "");
		if (StringUtils.isBlank(text)) {
			
			int tigger = Utils.dpToPx(this, 100);
			if (createItButton.getWidth() < tigger) {
				
				createItButton.setWidth(tigger);
				createItStickyButton.setWidth(tigger);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Makes the next onResume fetch again instead of keeping the data already shown.
		dataLoaded = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// loadData returns at once when dataLoaded is true, so a plain resume does not refetch.
		loadData();
		trackScreen();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Stops the pending batch while the screen is in the background; since dataLoaded is still
		// false, the next onResume starts a new one.
		Utils.cancel(batchCallback);
	}
	
	private void loadData() {
		
		if (!dataLoaded) {
						
			// The whole load runs off the UI thread; country checks and request setup happen here.
			Utils.runInBackground(new Runnable() {
				
				// Kept on the runnable so the products callback can match the fetched list against
				// it.
				int productId;
				
				@Override
				public void run() {
					
					start();
					// Cancels any earlier batch before a new one replaces the field.
					Utils.cancel(batchCallback);
					
					// On a failed country or currency load the error dialog is shown only if the
					// activity is still active.
					if (!loadCountryAndCurrency()) {
						
						stop();
						if (isActive()) {
							
							DialogFactory.showFetchErrorDialog(ActivityProductDetails.this);
						}
					} else {
						
						Intent intent = getIntent();                             
						// -1 marks a missing extra, which is logged and closes the screen without
						// fetching.
						productId = intent.getIntExtra("PRODUCT_ID", -1);
						if (productId == -1) {
							
							logger.error("Product ID must be defined for this activity.");
							finish();
						} else {
							
							batchCallback = new BatchCallback(ActivityProductDetails.this) {
								
								@Override
								public void onFinish() {
									
									// Both parts are required: a missing product or an empty
									// variant list shows the fetch error instead, and dataLoaded
									// stays false.
									if (product != null && !Utils.isEmpty(productVariants)) {
										
										logger.info("Data fetched successfully.");
										dataLoaded = true;
										
										showProduct();
									} else {
										
										DialogFactory.showFetchErrorDialog(ActivityProductDetails.this);
										logger.error("Something was not fetched by batch API call.");
									}
								}
								
								@Override
								public void onStart() {
									
									ActivityProductDetails.this.finish();
								}
								
							};
							
							// Both requests are registered on the same batch before
							// batchCallback.start() runs, so onFinish sees the results of both
							// callbacks.
							ApiClient.getProducts(batchCallback, ActivityProductDetails.this, new ApiCallback<ProductsResponse>() {
								
								@Override
								public void onSuccess(ProductsResponse obj) {
									
									// findById gives null when the id is not in the list; the
									// button label then stays unchanged and onFinish reports the
									// error.
									product = Product.findById(obj.getProducts(), productId);
									if (product != null) {
										
										// The label including the product name replaces the
										// default only when it is not blank.
										String text = getString(R.string.button_label_create_it_with_product, product.getName());
										if (StringUtils.isNotBlank(text)) {
											
											createItButton.setText(text);
											createItStickyButton.setText(text);
										}
									}
								}
								
							});
							
							ApiClient.getProductVariants(productId, batchCallback, ActivityProductDetails.this, new ApiCallback<ProductVariantsResponse>() {
								
								@Override
								public void onSuccess(ProductVariantsResponse obj) {
									
									productVariants = obj.getProductVariants();
								}
								
							});
							
							batchCallback.start();
							
							stop();
						}
					}
				}
			});
		}
	}
	
	@Override
	protected void onCountryOrCurrencyChanged() {
		super.onCountryOrCurrencyChanged();
		
		dataLoaded = false;
	}	
	
	protected void showProduct() {
			
		TextView textView = (TextView) findViewById(R.id.textview_product_name);
		textView.setText(product.getName());
		
		// Order matters little except that every step reads the product and variants set by the
		// finished batch.
		updateCountryDropDown();
		showProductImages();
		showPrices();
		showProductInfo();
		startCreateItAnimation();
		
		Utils.runInBackground(new CartEmptyRunnable(this));
	}
	
	private void showProductImages() {
				
		dotIndicatorsLayout.removeAllViews();
		
		// Five is only the starting capacity; the list grows to any number of matching images.
		imageUrls = new ArrayList<String>(5);
		for (ProductImage image : product.getProductImage()) {
			
			for (String type : image.getTypes()) {
				
				// The type check ignores case, and an image is added once for each matching entry
				// in its type list.
				if ("AppDetails".equalsIgnoreCase(type)) {
					
					imageUrls.add(image.getUrl());
				}
			}
		}
		
		// Dots appear only for two or more images; with one or none the indicator row stays empty.
		if (imageUrls.size() > 1) {
			
			for (int i = 0, k = imageUrls.size(); i < k; i++) {
				
				View view = inflater.inflate(R.layout.item_indicator, dotIndicatorsLayout, false);
				ImageView indicator = (ImageView) view.findViewById(R.id.imageview_indicator);
				// The first dot starts selected because a freshly set adapter shows page 0.
				indicator.setBackgroundResource((i == 0) ? R.drawable.icon_dot_indicator_selected : R.drawable.icon_dot_indicator_default);
				dotIndicatorsLayout.addView(view);
			}
		}
		
		View.OnClickListener onProductImageClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The preview opens at the pager's current page, and picking an image there moves
				// the pager to that position.
				ImagePreviewDialog dialog = new ImagePreviewDialog(imageUrls, productImagesPager.getCurrentItem());
				dialog.setListener(new ImagePreviewDialog.Listener() {
					
					@Override
					public void onImageSelected(int position) {
						
						productImagesPager.setCurrentItem(position);
					}
				});
				dialog.show(getSupportFragmentManager(), ActivityProductDetails.this.getClass().getName());
				
				AnalyticsTracker2.trackEvent(ActivityProductDetails.this, ProductUtils.getProductTypeFromConfig(getConfig(), product.getId()), "Click on Product Details Images", null);
			}
		};
		
		ProductImagePagerAdapter pagerAdapter = new ProductImagePagerAdapter(this, imageUrls, onProductImageClick);		
		productImagesPager.setAdapter(pagerAdapter);
		productImagesPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int state) {}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageSelected(int position) {
				
				// Marks only the dot whose index equals the new page; with no dots the loop does
				// nothing.
				for (int i = 0; i < dotIndicatorsLayout.getChildCount(); i++) {
					
					View view = dotIndicatorsLayout.getChildAt(i);
					ImageView indicator = (ImageView) view.findViewById(R.id.imageview_indicator);
					indicator.setBackgroundResource((i == position) ? R.drawable.icon_dot_indicator_selected : R.drawable.icon_dot_indicator_default);
				}
			}
		});
	}
	
	private void showPrices() {
		
		// When the price title is hidden, none of the price views are touched.
		if (!getConfig().isPriceTitleHidden()) {
			
			Utils.setViewsVisible(true, createItContainer.findViewById(R.id.linearlayout_price_holder), createItStickyContainer.findViewById(R.id.linearlayout_price_holder));			
			
			// The offer counts as active only with a vendor logo configured and the product type
			// listed for the special offer banner.
			boolean specialOfferActive = (vendorLogoResId != null) && (Utils.contains(getConfig().getProductsWithSpecialOfferBanner(), ProductUtils.getProductTypeFromConfig(getConfig(), product.getId())));
			Utils.setViewsVisible(specialOfferActive, vendorLogo, stickyVendorLogo);
			
			String retailPriceFormatted = null;
			if (getConfig().getRetailDiscountPercent() != null) {
			
				// retail price derived from the price and the configured discount percent
				double retailPriceValue = 100.0 * product.getPriceInfo().getPrice() / (100.0f - getConfig().getRetailDiscountPercent());
				retailPriceFormatted = PriceFormatter.format(product.getPriceInfo().getCurrencyFormat(), retailPriceValue);
			} else {
				
				// Without a configured discount the product's own retail price is used, and it may
				// be absent, leaving the formatted value null.
				PriceInfo retailPrice = product.getRetailPrice();				
				if (retailPrice != null) {
				
					retailPriceFormatted = product.getRetailPrice().getFormattedPrice();
				}
			}
			
			// During the offer the separate retail line is hidden; the retail price appears inside
			// the combined price text below instead.
			if (specialOfferActive) {
				
				Utils.setViewsVisible(false, retailPriceText, stickyRetailPriceText);
			} else {
				
				if (retailPriceFormatted != null) {
					
					retailPriceText.setText(getString(R.string.retail_price, retailPriceFormatted));
					// Here the whole retail line is struck through by a paint flag rather than by
					// a span.
					retailPriceText.setPaintFlags(retailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					
					stickyRetailPriceText.setText(getString(R.string.retail_price, retailPriceFormatted));
					stickyRetailPriceText.setPaintFlags(stickyRetailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					
					Utils.setViewsVisible(true, retailPriceText, stickyRetailPriceText);
				} else {
					
					Utils.setViewsVisible(false, retailPriceText, stickyRetailPriceText);
				}
			}
			
			ProductType productType = ProductUtils.getProductTypeFromConfig(getConfig(), product.getId());			
			if (specialOfferActive && retailPriceFormatted != null) {
							
				// Metal magnets use the per-item string, all-same-price variants a plain price,
				// and anything else a starting-at string, each with the retail price first.
				String format = ProductUtils.isMetalMagnet(productType) ? 
						getString(R.string.price_retail_each, retailPriceFormatted, product.getPriceInfo().getFormattedPrice()) : 
						ProductVariant.haveSamePrice(productVariants) ?
								getString(R.string.price_retail_, retailPriceFormatted, product.getPriceInfo().getFormattedPrice()) :
								getString(R.string.starting_at_retail_, retailPriceFormatted, product.getPriceInfo().getFormattedPrice());		
				
				priceStartingAtText.setText(format, TextView.BufferType.SPANNABLE);
				stickyPriceStartingAtText.setText(format, TextView.BufferType.SPANNABLE);
				
				// strike through the retail price inside the combined price text
				int indexOf = format.indexOf(retailPriceFormatted);
				if (indexOf != -1) {
					
					((Spannable) priceStartingAtText.getText()).setSpan(STRIKETHROUGH_SPAN, indexOf, indexOf + retailPriceFormatted.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					((Spannable) stickyPriceStartingAtText.getText()).setSpan(STRIKETHROUGH_SPAN, indexOf, indexOf + retailPriceFormatted.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {
				
				String format = ProductUtils.isMetalMagnet(productType) ?
						getString(R.string.price_each, product.getPriceInfo().getFormattedPrice()) :
						ProductVariant.haveSamePrice(productVariants) ?
								getString(R.string.price_, product.getPriceInfo().getFormattedPrice()) :
								getString(R.string.starting_at_, product.getPriceInfo().getFormattedPrice());
				priceStartingAtText.setText(format);
				stickyPriceStartingAtText.setText(format);
			}
			
			// After the inline text is shrunk to fit, the post copies its pixel size to the sticky
			// text on a later pass of the UI loop, so both read the same size.
			priceStartingAtText.resizeToFit();
			priceStartingAtText.post(new Runnable() {
				
				@Override
				public void run() {

					stickyPriceStartingAtText.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceStartingAtText.getTextSize());
				}
			});
			
			retailPriceText.resizeToFit();
			retailPriceText.post(new Runnable() {
				
				@Override
				public void run() {

					stickyRetailPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, retailPriceText.getTextSize());
				}
			});
		}
	}
	
	private void showProductInfo() {
			
		LinearLayout ll_prodDetailsIntroduction = (LinearLayout) findViewById(R.id.layout_description_text);
		ll_prodDetailsIntroduction.removeAllViews();
		
		int index = 0;
		// Counting the Text entries first lets the loop spot the last one, e.g. with three texts,
		// indexes 0 and 1 get a trailing newline and index 2 does not.
		int validTexts = ProductInfo.countWhereContentType(product.getInfo(), "Text");
		
		for (ProductInfo info : product.getInfo()) {
			
			if ("Text".equalsIgnoreCase(info.getContentType())) {
				
				View view = inflater.inflate(R.layout.item_product_details_introduction, ll_prodDetailsIntroduction, false);
				TextView txtViewIntroducion = (TextView) view.findViewById(R.id.textview_introduction);
				String value;
				
				// every text but the last one is followed by an empty line
				if (validTexts - 1 == index) {
					
					// Only the first string of each Text entry is shown.
					value = info.getContent()[0];
				} else {
					
					value = info.getContent()[0] + "\n";
				}
				
				txtViewIntroducion.setText(value);
				ll_prodDetailsIntroduction.addView(view);
				
				index++;
			}
		}
		
		LinearLayout ll_listItems = (LinearLayout) findViewById(R.id.item_details).findViewById(R.id.layout_list_items);
		// The list section is cleared before filling, so showing the product again does not
		// duplicate rows; the description section above is cleared the same way.
		ll_listItems.removeAllViews();
		for (ProductInfo info : product.getInfo()) {
			
			if ("List".equalsIgnoreCase(info.getContentType())) {
				
				for (String content : info.getContent()) {
					
					View view = inflater.inflate(R.layout.item_product_details_text, ll_listItems, false);
					
					// The key view is set only for non-null keys; otherwise it keeps whatever the
					// layout defines.
					if (info.getKey() != null) {
						
						TextView txtViewKey = (TextView) view.findViewById(R.id.textview_details_key);
						txtViewKey.setText(info.getKey());
					}
					TextView txtViewContent = (TextView) view.findViewById(R.id.textview_details_content);
					txtViewContent.setText(content);
					ll_listItems.addView(view);
				}
			}
		}		
	}
	
	private void startCreateItAnimation() {
		
		// pulse the create buttons after a short delay
		Utils.runInBackground(new Runnable() {
			
			@Override
			public void run() {

				try {
					
					// Waits five seconds on the background thread; an interruption is only printed
					// and the animation still follows.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
							
						// Skips the animation if the activity is no longer active when the delay
						// ends.
						if (isActive()) {
							
							createItButton.startAnimation(pulseAnimation);
							createItStickyButton.startAnimation(pulseAnimation);
						}
					}
				});
			}
		});
	}
	
	private void updateCountryDropDown() {
		
		if (getCountry() != null) {
			
			// The country name is uppercased with the device's default locale.
			countryDropDownText.setText(getResources().getString(R.string.shipping_to_drop_down) + " " + getCountry().getName().toUpperCase(Locale.getDefault()));
			
			// A resource id of 0 clears the end drawable, so the arrow shows only when the country
			// can be changed.
			int resId = getConfig().isChangeableCountry() ? R.drawable.icon_spinner_arrow_down : 0;
			countryDropDownText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
		}		
	}
	
	private void createProduct() {
		
		int productId = product.getId();
		final ProductType productType = ProductUtils.getProductTypeFromConfig(getConfig(), product.getId());
		
		if (ProductUtils.isFlatProduct(productType)) {
			
			// The holder is final, so the dialog listeners below can add extras and start creation
			// later with the same intent.
			final ValueHolder<Intent> holder = new ValueHolder<Intent>();
			holder.value = new Intent();
			
			holder.value.putExtra("PRODUCT_ID", productId);
			// Uses the first variant's SKU; onFinish only shows the product when the variant list
			// is non-empty.
			holder.value.putExtra("PRODUCT_VARIANT_SKU", productVariants.get(0).getSku());
			
			if (productType == ProductType.MINIBOOKS || productType == ProductType.TINYBOOKS || productType == ProductType.METAL_MAGNETS) {
				
				boolean showInfoDialog = !getConfig().isPhotosourcesDisabled();
				if (showInfoDialog) {
					
					String caption = null;
					String text = null;
					
					// Books get a message naming the product and the first variant's image limit,
					// while magnets get only a caption with null text.
					if (productType == ProductType.MINIBOOKS || productType == ProductType.TINYBOOKS) {
						
						text = getString(R.string.number_photo_info, product.getName(), productVariants.get(0).getMaxImages());
						caption = getString(R.string.number_photo_info_pt2);	
					} else if (productType == ProductType.METAL_MAGNETS) {
						
						caption = getString(R.string.number_photo_magnets);
					}
					
					DialogFactory.showTitledMessageDialog(
							this, 
							caption, 
							text,
							new AlertCallbacks.Listener() {
								
								@Override
								public void onChoice(boolean cancelled) {
									
									// Creation starts only when the info dialog is confirmed,
									// not when it is cancelled.
									if (!cancelled) {
										
										ProductNavigator.startProductCreation(ActivityProductDetails.this, holder.value);
									}
								}
							});
				} else {
					
					ProductNavigator.startProductCreation(ActivityProductDetails.this, holder.value);
				}
			} else if (ProductUtils.isCoaster(productType)) {
				
				int coastersType = getConfig().getCoastersType();
				// Config values 1 and 4 are passed straight into the intent; any other value lets
				// the user choose a coaster type in a dialog first.
				if (coastersType == 1 || coastersType == 4){
					
					holder.value.putExtra("PRODUCT_COASTERS_TYPE", coastersType);
					ProductNavigator.startProductCreation(ActivityProductDetails.this, holder.value);
				} else {
					
					DialogFactory.showProductTypeDialog(
							ActivityProductDetails.this, 
							productType, 
							new CoasterTypeDialog.Listener() {
								
								@Override
								public void onCoasterTypeSelected(int coastersType) {
									
									holder.value.putExtra("PRODUCT_COASTERS_TYPE", coastersType);
									ProductNavigator.startProductCreation(ActivityProductDetails.this, holder.value);
								}
							});
				}
			} else {
				
				ProductNavigator.startProductCreation(ActivityProductDetails.this, holder.value);				
			}
		} else {
			
			// Non-flat products go to the options screen only if their type is listed as
			// available; otherwise a short toast is all that happens.
			if (Utils.contains(getConfig().getAvailableProducts(), productType)) {
				
				Intent intent = new Intent(this, ActivityProductOptions.class);
				intent.putExtra("PRODUCT_ID", productId);
				ProductNavigator.startProductOptions(this, intent);
			} else {
				
				Toast.makeText(this, R.string.product_not_supported, Toast.LENGTH_SHORT).show();
			}
		}		
	}
	
	public void onClickCreateIt(View v) {		
		
		// Clicks before the product has loaded do nothing, not even tracking.
		if (product != null) {	
			
			AnalyticsTracker2.trackEvent(this, ProductUtils.getProductTypeFromConfig(getConfig(), product.getId()), "Create product", null);
		
			if (product.isComingSoon()) {
				
				final EmailSignupDialog signupDialog = new EmailSignupDialog();
				
				signupDialog.setListener(new EmailSignupDialog.Listener() {
					
					@Override
					public void onEmailEntered(String email) {
					
						// An invalid email leaves the dialog open and shows a toast; only a valid
						// one subscribes and dismisses it.
						if (Utils.isValidEmail(email)) {
							
							ApiClient.subscribeToComingSoon(getConfig(), product.getId(), email);
							signupDialog.dismiss();
						} else {
							
							Toast.makeText(getApplicationContext(), R.string.not_valid_mail, Toast.LENGTH_SHORT).show();
						}
					}
				});
				
				signupDialog.show(getSupportFragmentManager(), ActivityProductDetails.class.getName());			
			} else {
				
				createProduct();				
			}
		}		
	}
	
	@Override
	public void onClickShoppingCart(View v) {
		
		Intent intent = new Intent(this, ActivityShoppingCart.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing cart screen to the front instead of
		// stacking another, and REFERRAL names this screen as the origin.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("REFERRAL", ActivityProductDetails.class.getName());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	public void onClickBack(View v) {

		onBackPressed();
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops the pulse animation on both buttons once the screen is gone.
		Utils.clearAnimations(createItButton, createItStickyButton);		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// When the screen started for request code 49153 returns OK, this screen passes OK on to
		// its own caller and closes.
		if (requestCode == 49153 && resultCode == Activity.RESULT_OK) {
			
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the reverse of the forward slide so going back moves the other way.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
