/*
 * Shows one product's details screen. On each resume, unless data is already fetched, a background
 * runnable batches two API calls, one for the product list and one for the variants of the
 * PRODUCT_ID intent extra. When both succeed, showProduct fills the title, image pager, prices,
 * country label and info sections. The create-it button either opens an email signup dialog for
 * coming-soon products or routes to product creation or options by product type. The dataFetched
 * flag is the shared gate: onNewIntent and country/currency changes clear it so the next onResume
 * refetches, and onPause cancels any batch still running.
 */
package print.io;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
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
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.piopublic.ProductType;
import print.io.piopublic.Screen;
import print.io.view.CustomScrollView;

import unnamed.AlertCallbacks;
import unnamed.AnalyticsTracker2;
import unnamed.ApiRequests;
import unnamed.AppUtils;
import unnamed.BatchRequest;
import unnamed.BitmapLoader;
import unnamed.CartEmptyRunnable;
import unnamed.CoasterTypeDialog;
import unnamed.DialogFactory;
import unnamed.EmailSignupDialog;
import unnamed.ImageCache;
import unnamed.ImageDownloadTask;
import unnamed.ImagePreviewDialog;
import unnamed.LoadedImage;
import unnamed.PioLogger;
import unnamed.PriceFormatter;
import unnamed.ProductImagePagerAdapter;
import unnamed.ProductNavigator;
import unnamed.ProductScreenImageAdapter;
import unnamed.ProductUtils;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.ValueHolder;

public class ActivityProductDetailsV2 extends ActivitySideMenu {

  final static PioLogger logger = new PioLogger(ActivityProductDetailsV2.class);

  /**
   * URLs of the product images tagged "AppDetails", rebuilt by setupImages and shared by the pager
   * adapter and the preview dialog built on click.
   */
  List<String> productImageUrls;
  Product product;
  List<ProductVariant> productVariants;
  BatchRequest batchRequest;
  BitmapLoader pictureHelper;
  /**
   * Set true only in the batch's onFinish when both the product and a non-empty variant list
   * arrived; while true, loadProduct does nothing.
   */
  boolean dataFetched;
  Button createItButton, createItStickyButton;
  private LinearLayout createItStickyHolder, createItHolder;
  private ImageView vendorLogo;
  private RelativeLayout overlayLayout;
  private TextView priceText, retailPriceText, countryText;
  private LinearLayout countryDropDown;
  private CustomScrollView scrollView;
  /**
   * Assigned only when a screen product image URL is configured, since the other branch uses a
   * local adapter, so onStop can stop only this kind.
   */
  private ProductScreenImageAdapter productImageAdapter;
  ViewPager viewPager;

  @Override
  public String getTrackingName() {
    return "Product Details V2";
  }

  private void loadProduct() {
    if (!dataFetched) {
      AppUtils.runAsync(new Runnable() {

        // Held on the runnable so both response callbacks below match against the same id.
        int productId;

        @Override
        public void run() {
          // Matched by stop() once the batch has been started, or after country and currency
          // loading reports failure.
          start();
          // cancel the previous batch request
          AppUtils.cancel(batchRequest);

          // A false result skips the product fetch and shows the fetch error dialog, but only if
          // the activity is still active.
          if (loadCountryAndCurrency()) {
            // -1 is the default when the extra is absent, so a missing id closes the screen with
            // an error log.
            productId = getIntent().getIntExtra("PRODUCT_ID", -1);
            if (productId == -1) {
              logger.error("Product ID must be defined for this activity.");
              finish();
            } else {
              batchRequest = new BatchRequest(ActivityProductDetailsV2.this) {
                @Override
                public void onStart() {
                  finish();
                }

                @Override
                public void onFinish() {
                  // Both callbacks must have stored their data by now; a missing product or empty
                  // variant list counts as failure and leaves dataFetched false, so the next
                  // resume retries.
                  if (product != null && !AppUtils.isEmpty(productVariants)) {
                    logger.info("Data fetched successfully.");
                    dataFetched = true;
                    showProduct();
                  } else {
                    DialogFactory.showFetchErrorDialog(ActivityProductDetailsV2.this);
                    logger.error("Something was not fetched by batch API call.");
                  }
                }
              };
              ApiRequests.requestProducts(batchRequest, ActivityProductDetailsV2.this, new ResponseCallback<ProductsResponse>() {
                @Override
                public void onResponse(ProductsResponse data) {
                  // The response lists products and the one whose id matches is picked; with no
                  // match, product stays null and onFinish reports the fetch error.
                  product = Product.findById(data.getProducts(), productId);
                  if (product != null) {
                    // The same label goes on both the inline and the sticky create-it button so
                    // they read alike whichever one is visible.
                    String label = getString(R.string.button_label_create_it_with_product, product.getName());
                    if (StringUtils.isNotBlank(label)) {
                      createItButton.setText(label);
                      createItStickyButton.setText(label);
                    }
                  }
                }
              });
              ApiRequests.requestProductVariants(productId, batchRequest, ActivityProductDetailsV2.this, new ResponseCallback<ProductVariantsResponse>() {
                @Override
                public void onResponse(ProductVariantsResponse data) {
                  productVariants = data.getProductVariants();
                }
              });
              // Started only after both requests are added to the batch, so onFinish sees both
              // results.
              batchRequest.start();
              stop();
            }
          } else {
            stop();
            if (isActive()) {
              DialogFactory.showFetchErrorDialog(ActivityProductDetailsV2.this);
            }
          }
        }
      });
    }
  }

  private void setupImages() {

    // A non-blank value adds a rendered screen image ahead of the detail images, both in the pager
    // adapter and in the preview dialog.
    final String screenProductImageUrl = getPIOConfig().getScreenProductImageUrl();
    final ProductType type = ProductUtils.getProductTypeFromConfig(getPIOConfig(), product.getId());

    // 5 is only the initial capacity; the list grows with any number of matching images.
    productImageUrls = new ArrayList<String>(5);

    for (ProductImage productImage : product.getProductImage()) {
      // Matched case-insensitively; an image listing "AppDetails" twice among its types is added
      // twice.
      for (String constraints : productImage.getTypes()) {
        if ("AppDetails".equalsIgnoreCase(constraints)) {
          productImageUrls.add(productImage.getUrl());
        }
      }
    }

    // The swipe hint shows once per install and only when there are at least two pages. For
    // example, one detail image with a blank screen URL gives no hint, but one image plus a screen
    // URL does.
    if (!AppUtils.getPrefs(this).getBoolean("PRODUCTS_HINT_OVERLAY_SHOWN", false)
        && (productImageUrls.size() > 1
        || (productImageUrls.size() == 1 && StringUtils.isNotBlank(screenProductImageUrl)))) {
      overlayLayout.setVisibility(View.VISIBLE);
      overlayLayout.setOnTouchListener(new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // commit writes the flag synchronously, so the hint stays dismissed even if the app dies
          // right after.
          AppUtils.getPrefs(ActivityProductDetailsV2.this)
              .edit()
              .putBoolean("PRODUCTS_HINT_OVERLAY_SHOWN", true)
              .commit();

          View layout = findViewById(R.id.relativelayout_products_overlay);
          layout.setVisibility(View.GONE);
          layout.setOnTouchListener(null);
          // Returning false leaves the touch unconsumed, so the gesture still reaches the views
          // below.
          return false;
        }
      });
    }

    View.OnClickListener imageListener = new View.OnClickListener() {

      ImagePreviewDialog imageDialog;

      @Override
      public void onClick(final View v) {
        final ActivityProductDetailsV2 activity = ActivityProductDetailsV2.this;
        String screenProductImageUrl = getPIOConfig().getScreenProductImageUrl();
        // One extra slot for the optional screen image placed ahead of the detail URLs.
        List<String> imagePaths = new ArrayList<String>(productImageUrls.size() + 1);

        if (StringUtils.isNotBlank(screenProductImageUrl)) {
          String filepath = ImageCache.getFilePath(activity, screenProductImageUrl);
          int width = AppUtils.screenWidth(ActivityProductDetailsV2.this);
          // The cache key combines the file path, a square width-by-width size and the product
          // type, matching the size passed to the download below.
          String name = ImageCache.buildName(filepath, width, width, type);
          // When not cached, a download is started in the background, yet the name is still added
          // right away so the dialog refers to the cache entry the download fills.
          if (!ImageCache.exists(name)) {
            AppUtils.runAsync(new ImageDownloadTask(activity, new ImageDownloadTask.Listener() {

              // The listener owns the loaded image handle and cancels and clears it when the
              // download finishes or fails.
              LoadedImage task;

              @Override
              public LoadedImage getImage() {
                return task;
              }

              @Override
              public void setImage(LoadedImage image) {
                task = image;
              }

              @Override
              public void onFinished(ProductType type) {
                AppUtils.cancel(task);
                task = null;
              }

              @Override
              public void onFailed(ProductType type) {
                AppUtils.cancel(task);
                task = null;
                // The toast is posted to the UI thread because showing one needs the main looper.
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    Toast.makeText(activity, R.string.image_failed_to_download, Toast.LENGTH_SHORT).show();
                  }
                });
              }
            }, pictureHelper, type, width, filepath, width, screenProductImageUrl));
          }
          // The screen image sits at index 0 ahead of the detail images; the dialog opens at the
          // pager's current index and a selection moves the pager to that same index.
          imagePaths.add(name);
        }

        imagePaths.addAll(productImageUrls);
        imageDialog = new ImagePreviewDialog(imagePaths, viewPager.getCurrentItem());
        imageDialog.setListener(new ImagePreviewDialog.Listener() {
          @Override
          public void onImageSelected(int newIndex) {
            viewPager.setCurrentItem(newIndex);
          }
        });
        imageDialog.show(getSupportFragmentManager(), activity.getClass().getName());
        AnalyticsTracker2.track(ActivityProductDetailsV2.this,
            ProductUtils.getProductTypeFromConfig(getPIOConfig(), product.getId()),
            "Click on Product Details Images", null);
      }
    };

    // With a screen image URL the pager uses the screen-image adapter, kept in the field so onStop
    // can stop it; otherwise it uses a plain URL pager adapter.
    if (StringUtils.isNotBlank(screenProductImageUrl)) {
      productImageAdapter = new ProductScreenImageAdapter(
          this, productImageUrls, imageListener, type, pictureHelper, screenProductImageUrl);
      viewPager.setAdapter(productImageAdapter);
    } else {
      ProductImagePagerAdapter productImageAdapter = new ProductImagePagerAdapter(this, productImageUrls, imageListener);
      viewPager.setAdapter(productImageAdapter);
    }
  }

  private void updateCountryAndCurrencyViews() {

    // When the config hides the price title, none of the price views are touched, and onCreate has
    // already hidden their holder.
    if (!getPIOConfig().isPriceTitleHidden()) {
      priceText.setText(product.getPriceInfo().getFormattedPrice());
      if (getPIOConfig().getRetailDiscountPercent() != null) {
        // The retail price is derived back from the discount. For example, a price of 15 with a 25
        // percent discount gives 15 × 100 / 75 = 20, shown struck through.
        double price = (100.0 * product.getPriceInfo().getPrice()) / (100.0F - getPIOConfig().getRetailDiscountPercent());
        String formatted = PriceFormatter.formatPrice(product.getPriceInfo().getCurrencyFormat(), price);
        retailPriceText.setText(formatted);
        // The strike-through flag is ORed in so the TextView's existing paint flags are kept.
        retailPriceText.setPaintFlags(retailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        AppUtils.setViewsVisible(true, retailPriceText);
      } else if (product.getRetailPrice() != null) {
        retailPriceText.setText(product.getRetailPrice().getFormattedPrice());
        retailPriceText.setPaintFlags(retailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        AppUtils.setViewsVisible(true, retailPriceText);
      } else {
        AppUtils.setViewsVisible(false, retailPriceText);
      }
    }
  }

  private void updatePhotoSources() {
    LinearLayout introductionLayout = (LinearLayout) findViewById(R.id.layout_description_text);
    // Cleared first because this runs on every successful fetch and would otherwise duplicate
    // rows.
    introductionLayout.removeAllViews();

    // display text type or introduction text
    int bitmapLabelNumber = ProductInfo.countWhereContentType(product.getInfo(), "Text");
    int index = 0;
    for (ProductInfo productInfo : product.getInfo()) {
      if ("Text".equalsIgnoreCase(productInfo.getContentType())) {
        View child = inflater.inflate(R.layout.item_product_details_introduction, introductionLayout, false);
        String introductionText;
        // Only the last Text entry has no trailing newline. For example, with three Text entries
        // the first two get "\n" and the third does not.
        if (bitmapLabelNumber - 1 == index) {
          // Only the first string of a Text entry's content is shown.
          introductionText = productInfo.getContent()[0];
        } else { // append line break for texts
          introductionText = productInfo.getContent()[0] + "\n";
        }
        ((TextView) child.findViewById(R.id.textview_introduction)).setText(introductionText);
        introductionLayout.addView(child);
        index++;
      }
    }

    // display list type
    View includeLayout = findViewById(R.id.item_details);
    LinearLayout itemsLayout = (LinearLayout) includeLayout.findViewById(R.id.layout_list_items);
    itemsLayout.removeAllViews();
    for (ProductInfo productInfo : product.getInfo()) {
      if ("List".equalsIgnoreCase(productInfo.getContentType())) {
        // Each string of a List entry gets its own row, and the entry's key, when non-null, is
        // repeated on every row.
        for (String content : productInfo.getContent()) {
          View child = inflater.inflate(R.layout.item_product_details_text, itemsLayout, false);
          if (productInfo.getKey() != null) {
            ((TextView) child.findViewById(R.id.textview_details_key)).setText(productInfo.getKey());
          }
          ((TextView) child.findViewById(R.id.textview_details_content)).setText(content);
          itemsLayout.addView(child);
        }
      }
    }
  }

  private void updateCountryLabel() {
    if (getCountry() != null) {
      // The country name is uppercased in the device's default locale and appended after the
      // "shipping to" label.
      countryText.setText(getResources().getString(R.string.shipping_to_drop_down) + " " + getCountry().getName().toUpperCase(Locale.getDefault()));
      // 0 removes any right-hand drawable, so the arrow appears only when the country can be
      // changed.
      int drawableId = 0;
      if (getPIOConfig().isChangeableCountry()) {
        drawableId = R.drawable.icon_spinner_arrow_down;
      }
      countryText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
    }
  }

  @Override
  protected void onCountryOrCurrencyChanged() {
    super.onCountryOrCurrencyChanged();
    // in case country or currency changes reload the product
    dataFetched = false;
  }

  /**
   * Runs only from the batch's onFinish, so product and a non-empty variant list are both set; the
   * update steps below all read product.
   */
  protected void showProduct() {

    TextView titleLabel = (TextView) findViewById(R.id.textview_product_name);
    titleLabel.setText(product.getName());

    // The vendor logo view is shown only when this product's type is in the configured
    // special-offer-banner list.
    AppUtils.setViewsVisible(AppUtils.contains(getPIOConfig().getProductsWithSpecialOfferBanner(),
        ProductUtils.getProductTypeFromConfig(getPIOConfig(), product.getId())), vendorLogo);

    setupImages();
    updateCountryLabel();
    updateCountryAndCurrencyViews();
    updatePhotoSources();

    AppUtils.runAsync(new CartEmptyRunnable(this));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    // Only a successful result for this request code closes the screen, passing RESULT_OK back to
    // whoever opened it.
    if (requestCode == 49153 && resultCode == RESULT_OK) {
      setResult(RESULT_OK); // forward the result to the caller
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Slides out to the right, the reverse of the animation used when opening the cart.
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  public void onClickBack(View v) {
    onBackPressed();
  }

  public void onClickCreateIt(View v) {
    // Taps before the product response arrives are ignored.
    if (product != null) {
      AnalyticsTracker2.track(this,
          ProductUtils.getProductTypeFromConfig(getPIOConfig(), product.getId()),
          "Create product", null);

      if (product.isComingSoon()) {
        final EmailSignupDialog dialog = new EmailSignupDialog();
        dialog.setListener(new EmailSignupDialog.Listener() {
          @Override
          public void onEmailSubmitted(String email) {
            // An invalid email keeps the dialog open and shows a toast; a valid one sends the
            // signup request and dismisses it.
            if (AppUtils.isValidEmail(email)) {
              ApiRequests.requestEmailSignup(getPIOConfig(), product.getId(), email);
              dialog.dismiss();
            } else {
              Toast.makeText(getApplicationContext(), R.string.not_valid_mail, Toast.LENGTH_SHORT).show();
            }
          }
        });
        dialog.show(getSupportFragmentManager(), ActivityProductDetailsV2.class.getName());
      } else {
        createProduct();
      }
    }
  }

  /**
   * Flat product types go straight to creation, with a photo-count dialog for some types and a
   * type choice for coasters. Other types open the options screen, but only if the config lists
   * them as available.
   */
  private void createProduct() {
    int productId = product.getId();
    final ProductType type = ProductUtils.getProductTypeFromConfig(getPIOConfig(), productId);
    if (ProductUtils.isFlatProduct(type)) {
      final ValueHolder<Intent> holder = new ValueHolder<Intent>();
      holder.value = new Intent();
      holder.value.putExtra("PRODUCT_ID", productId); // put product id in case we need to fetch
      // The SKU of the first variant is passed along, so this reads productVariants, which
      // onFinish requires to be non-empty.
      holder.value.putExtra("PRODUCT_VARIANT_SKU", productVariants.get(0).getSku());
      if (type == ProductType.MINIBOOKS || type == ProductType.TINYBOOKS || type == ProductType.METAL_MAGNETS) {
        // Unless photo sources are disabled, the user must confirm an info dialog first; books get
        // a title with the product name and max image count, magnets only a body.
        if (getPIOConfig().isPhotosourcesDisabled() ? false : true) {
          String title = null, body = null;
          if (type == ProductType.MINIBOOKS || type == ProductType.TINYBOOKS) {
            title = getString(R.string.number_photo_info, product.getName(), productVariants.get(0).getMaxImages());
            body = getString(R.string.number_photo_info_pt2);
          } else if (type == ProductType.METAL_MAGNETS) {
            body = getString(R.string.number_photo_magnets);
          }
          DialogFactory.showTitledMessageDialog(this, body, title, new AlertCallbacks.Listener() {
            @Override
            public void onResult(boolean cancelled) {
              // Cancelling the dialog leaves the user on this screen.
              if (!cancelled) {
                ProductNavigator.startCreateProduct(ActivityProductDetailsV2.this, holder.value);
              }
            }
          });
        } else {
          ProductNavigator.startCreateProduct(this, holder.value);
        }

      } else if (ProductUtils.isCoaster(type)) {
        int coastersType = getPIOConfig().getCoastersType();
        // For coaster types 1 and 4 the configured type is passed on directly; any other value
        // asks the user to pick one in a dialog.
        if (coastersType == 1 || coastersType == 4) {
          holder.value.putExtra("PRODUCT_COASTERS_TYPE", coastersType);
          ProductNavigator.startCreateProduct(this, holder.value);
        } else {
          DialogFactory.showProductTypeDialog(this, type, new CoasterTypeDialog.Listener() {
            @Override
            public void onTypeSelected(int selectedType) {
              holder.value.putExtra("PRODUCT_COASTERS_TYPE", selectedType);
              ProductNavigator.startCreateProduct(ActivityProductDetailsV2.this, holder.value);
            }
          });
        }
      } else {
        ProductNavigator.startCreateProduct(this, holder.value);
      }
    } else {
      // Non-flat types not listed as available only show a toast.
      if (AppUtils.contains(getPIOConfig().getAvailableProducts(), type)) {
        Intent intent = new Intent(this, ActivityProductOptions.class);
        intent.putExtra("PRODUCT_ID", productId);
        ProductNavigator.startProductOptions(this, intent);
      } else {
        Toast.makeText(this, R.string.product_not_supported, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Called when shopping cart button is clicked.
   */
  @Override
  public void onClickShoppingCart(View v) {
    Intent intent = new Intent(this, ActivityShoppingCart.class);
    // CLEAR_TOP with SINGLE_TOP reuses an existing cart activity in the task and removes the
    // activities stacked above it.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // Tells the cart which screen opened it.
    intent.putExtra("REFERRAL", ActivityProductDetailsV2.class.getName());
    startActivity(intent);
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_product_details_v2);

    int screenWidth = AppUtils.screenWidth(this);
    // The pager height is a fixed fraction of the screen width. For example, 1080 px wide gives
    // (int) 617.14 = 617 px high.
    int imageHeight = (int) (screenWidth * 0.5714286F);

    viewPager = (ViewPager) findViewById(R.id.viewpager_product_images);
    viewPager.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, imageHeight));

    overlayLayout = (RelativeLayout) findViewById(R.id.relativelayout_products_overlay);
    // Sized like the pager so the hint overlay covers exactly the image area.
    overlayLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, imageHeight));

    createItStickyHolder = (LinearLayout) findViewById(R.id.linearlayout_button_create_it_sticky_holder);
    createItHolder = (LinearLayout) findViewById(R.id.linearlayout_button_create_it_holder);

    createItButton = (Button) createItHolder.findViewById(R.id.button_create_it);
    createItStickyButton = (Button) createItStickyHolder.findViewById(R.id.button_create_it);

    vendorLogo = (ImageView) findViewById(R.id.imageview_vendor_logo);
    priceText = (TextView) findViewById(R.id.textview_price);
    retailPriceText = (TextView) findViewById(R.id.textview_retail_price);
    scrollView = (CustomScrollView) findViewById(R.id.scroll_view_info);
    countryDropDown = (LinearLayout) findViewById(R.id.layout_country_drop_down);
    countryText = (TextView) findViewById(R.id.textview_country_drop_down);

    // One bitmap loader is created here and shared by the screen-image adapter and the image
    // download tasks.
    pictureHelper = new BitmapLoader(this);

    // Each scroll shows the sticky create-it holder only while the image and price holder has no
    // visible part on screen, that is while getLocalVisibleRect returns false.
    scrollView.setScrollViewChangedListener(new CustomScrollView.Listener() {
      Rect visibleRect = new Rect();

      @Override
      public void onScrollChanged(int l, int t, int oldl, int oldt) {
        scrollView.getHitRect(visibleRect);
        View imageHolder = findViewById(R.id.linearlayout_image_price_holder);
        AppUtils.setViewsVisible(!imageHolder.getLocalVisibleRect(visibleRect), createItStickyHolder);
      }
    });

    // The country row is shown only if the config lists the product details screen for country
    // selection; its label is filled again once data arrives.
    if (AppUtils.contains(getPIOConfig().getScreensWithCountrySelection(), Screen.PRODUCT_DETAILS)) {
      updateCountryLabel();
      countryDropDown.setVisibility(View.VISIBLE);
    } else {
      countryDropDown.setVisibility(View.GONE);
    }
    // The row only reacts to taps when the config allows changing the country.
    countryDropDown.setClickable(getPIOConfig().isChangeableCountry());

    // The price holder and its separator are hidden together when the price title is hidden.
    AppUtils.setViewsVisible(!getPIOConfig().isPriceTitleHidden(), findViewById(R.id.linearlayout_price_holder), findViewById(R.id.separator_1));

    // Check if vendor logo is set
    Integer vendorLogo = getPIOConfig().getVendorLogoOnScreen(Screen.PRODUCT_DETAILS);
    if (vendorLogo != null) {
      ((ImageView) findViewById(R.id.imageview_vendor_logo)).setImageResource(vendorLogo);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // to force the loading of a product when a new Intent is received
    dataFetched = false;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // if fetching do not complete on time, makes sure the background work
    // does not go on and on.
    AppUtils.cancel(batchRequest);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Does nothing once data is fetched, so returning to this screen does not refetch unless the
    // flag was cleared.
    loadProduct();
    trackScreen();
  }

  @Override
  protected void onStop() {
    super.onStop();

    if (productImageAdapter != null) {
      productImageAdapter.stop();
    }
  }
}
