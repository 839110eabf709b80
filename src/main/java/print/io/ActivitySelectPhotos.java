/*
 * Lets the user pick photos from a set of configured photo sources for one product, then hands the
 * selection on to that product's customization screen. onCreate lays out the source tiles, gathers
 * preloaded image URIs and builds a single navigator holder, which is the callback object every
 * source's navigator uses to add or remove photos in selectedPhotos. onResume rebuilds the
 * selection from saved state and then calls getSavedCurrency, which either reuses product data
 * already held or fetches product, variants and build options as one batch. applyProductState then
 * works out maxImageCount, refreshes the count label and opens the default source the first time.
 * The selection is saved in onPause and in proceedToNext, which starts the next screen with the
 * product extras.
 */
package print.io;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import print.io.beans.CustomizeProduct;
import print.io.beans.GenericPhoto;
import print.io.beans.Product;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.piopublic.Dimension;
import print.io.piopublic.PhotoData;
import print.io.piopublic.ProductType;
import print.io.piopublic.Screen;
import print.io.view.TextViewFontLight;
import print.io.view.TextViewNoOverlap;

import unnamed.ApiClient;
import unnamed.BatchCall;
import unnamed.CartEmptyRunnable;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.DialogResult;
import unnamed.ProductUtils;
import unnamed.ResponseCallback;
import unnamed.SdkLogger;
import unnamed.SdkUtils;
import unnamed.StringUtils;

@SuppressLint("NewApi")
public class ActivitySelectPhotos extends ActivitySideMenu {

  /**
   * Logs a missing product ID or SKU, a failed batch fetch and a successful one.
   */
  static final SdkLogger tracker = new SdkLogger(ActivitySelectPhotos.class);

  /**
   * These three are filled by the batch fetch callbacks or, for product and variant, from
   * cartItem; onFinish reports an error unless all three are present.
   */
  Product                          product;
  ProductVariant                   productVariant;
  List<ProductBuildOption>         buildOptions;
  private ProductType              productType;

  /**
   * Set in every onResume from CART_ITEM_POSITION and null when that extra is absent; when present
   * it supplies the product, the coaster type and the customized product, and it makes back
   * navigation go forward.
   */
  private CartItem                 cartItem;

  private RelativeLayout           previewContainer;
  private TextView                 emptyMessageView;
  private TextViewFontLight        imageCountView;
  private TextView                 selectAllButton;

  /**
   * Recreated in each onResume; every photo's index matches its place in selection order, and
   * onPhotoUnselected keeps these indices contiguous.
   */
  private List<GenericPhoto>       selectedPhotos;
  /**
   * Filled once in onCreate from the configured image URIs and cleared in the first onResume, so
   * only that resume can add them to the selection.
   */
  private List<GenericPhoto>       preloadedPhotos;
  /**
   * Tile views keyed by service id, kept in insertion order.
   */
  private AbstractMap<Integer, View> sourceViews;

  private View                     selectedSourceView;

  /**
   * Default source recorded in onCreate; clearCaches opens it once the product state is known and
   * then drops it.
   */
  private PhotoSource              pendingSource;
  /**
   * Source whose navigator is showing; its service id is stamped on each newly selected photo.
   */
  private PhotoSource              currentSource;

  /**
   * Cancelled in onPause and before a new fetch replaces it.
   */
  BatchCall                        fetchCallback;

  private PhotoSourceNavigator<?>  navigator;
  private PhotoSourceNavigatorHolder navigatorHolder;

  private CustomizeProduct         customizeProduct;
  private int                      maxImageCount;
  /**
   * Set only after a complete batch fetch and reset by onNewIntent, so a new intent forces a
   * refetch.
   */
  boolean                          dataFetched;

  /**
   * Keys each photo by its image URL, so two photos that share a URL end up as a single entry, the
   * later one replacing the earlier.
   */
  private Bundle createPhotosBundle(List<GenericPhoto> photos) {
    Bundle b = new Bundle();
    for (GenericPhoto photo : photos) {
      b.putParcelable(photo.getImageUrl(), photo);
    }
    return b;
  }

  /**
   * Marks the tile as selected and disables it, so tapping the active source again does nothing;
   * the previously active tile is re-enabled first.
   */
  private void setSelectedView(View v) {
    if (selectedSourceView != null) {
      selectedSourceView.setSelected(false);
      selectedSourceView.setEnabled(true);
    }

    selectedSourceView = v;
    selectedSourceView.setSelected(true);
    selectedSourceView.setEnabled(false);
  }

  private void bindSourceView(View view, PhotoSource photoSource) {
    ImageView imageIcon = (ImageView) view.findViewById(R.id.imageview_photo_icon);
    TextViewNoOverlap textContent = (TextViewNoOverlap) view.findViewById(R.id.textview_photo_text);

    // Width 0 with weight 1 makes the tiles in a row share its width equally.
    view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

    imageIcon.setImageDrawable(photoSource.getSelectImagesIcon(this));
    textContent.setText(photoSource.getName(this));
    textContent.resizeToFit();

    // The tag carries the source to the click listener, which reads it back from the clicked view.
    view.setTag(photoSource);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        PhotoSource source = (PhotoSource) view.getTag();
        selectPhotoSource(source);
        trackEvent("Photosource:" + source.getName(ActivitySelectPhotos.this));
      }
    });
  }

  /**
   * Hides the tile area and the empty message, and aborts any load still running on the old
   * navigator. An authorized source gets a new navigator straight away. Otherwise login runs
   * first, and its result is applied only once the activity is resumed, because the login flow may
   * have taken the activity out of the foreground. If login is cancelled or fails, the old
   * navigator stays and the empty message is restored from its media.
   */
  private void selectPhotoSource(final PhotoSource source) {
    setScrollViewVisible(false);
    showEmptyMessage(false);
    if (navigator != null) {
      navigator.abortCurrentLoad();
    }

    if (source.isAuthorized(this)) {
      currentSource = source;
      navigator = currentSource.createPhotoSourceNavigator(navigatorHolder);

      // Stays hidden until the new navigator sets a selection button mode.
      selectAllButton.setVisibility(View.GONE);

      setSelectedView(sourceViews.get(source.getServiceId()));
      previewContainer.removeAllViews();
      navigator.showPreview(previewContainer);
    } else {
      source.login(this, new PhotoSource.AuthorizationCompleteCallback() {
        @Override
        public void call(final boolean cancelled, final boolean authorized, final String errorMessage) {
          ActivitySelectPhotos.this.runWhenResumed(new Runnable() {
            @Override
            public void run() {
              if (cancelled) {
                if (navigator != null) {
                  showEmptyMessage(!navigator.hasPrintableMedia());
                }
              } else {
                // A login that authorized switches to the source the same way an already
                // authorized source does in the branch above.
                if (authorized) {
                  currentSource = source;
                  navigator = currentSource.createPhotoSourceNavigator(navigatorHolder);

                  selectAllButton.setVisibility(View.GONE);

                  setSelectedView(sourceViews.get(source.getServiceId()));
                  previewContainer.removeAllViews();
                  navigator.showPreview(previewContainer);
                } else {
                  if (navigator != null) {
                    showEmptyMessage(!navigator.hasPrintableMedia());
                  }

                  DialogFactory.showMessageDialog(ActivitySelectPhotos.this,
                      getString(R.string.failed_to_login_to_photo_source,
                        source.getName(ActivitySelectPhotos.this)));
                }
              }

            }
          });
        }
      });
    }
  }

  /**
   * Requires product or cartItem to be set. clearCustomizeProduct is true after a fresh fetch, so
   * the customized product is rebuilt; otherwise the existing one is kept unless it is null. A
   * positive override extra wins for the maximum. Coasters of type 4 take the product's space
   * count and any other coaster type takes 1, while customize screens use the total image layer
   * count and everything else uses the variant's maximum.
   */
  final void applyProductState(boolean clearCustomizeProduct) {
    int productId;

    if (cartItem != null) {
      product = cartItem.getProduct();
      productId = cartItem.getProductId();
      productVariant = cartItem.getProductVariant();
    } else {
      productId = product.getId();
    }

    productType = ProductUtils.getProductTypeFromContext(getPIOConfig(), productId);

    if (clearCustomizeProduct || customizeProduct == null) {
      if (cartItem != null) {
        customizeProduct = cartItem.getCustomizeProduct();
      } else {
        customizeProduct = ProductUtils.createCustomizeProduct(productType, productVariant, buildOptions,
            getIntent().getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"),
            getIntent().getIntExtra("PRODUCT_COASTERS_TYPE", 1));
      }
    }

    // -1 means no override was supplied.
    int maxImageCountOverride = getIntent().getIntExtra("MAX_NUMBER_OF_IMAGES_OVERRIDE", -1);
    if (maxImageCountOverride == -1) {
      Screen screen = ProductUtils.getScreen(productType);
      if (ProductUtils.isCoaster(productType)) {
        int coastersType;
        if (cartItem != null) {
          coastersType = cartItem.getProductType();
        } else {
          coastersType = getIntent().getIntExtra("PRODUCT_COASTERS_TYPE", 1);
        }

        switch (coastersType) {
        case 4:
          maxImageCount = ProductUtils.getSpaceCount(productType);
          break;
        default:
          maxImageCount = 1;
          break;
        }
      } else if (Screen.CUSTOMIZE_PRODUCT == screen || Screen.CUSTOMIZE_PHOTOBOOK_PRODUCT == screen) {
        maxImageCount = customizeProduct.getTotalImageLayersCount();
      } else {
        maxImageCount = productVariant.getMaxImages();
      }
    } else {
      maxImageCount = maxImageCountOverride;
    }

    // The label is refreshed first; clearCaches may then replace the navigator, so
    // updateSelectedPhotos reaches whichever navigator is current at that point.
    updatePhotoSources();
    clearCaches();
    if (navigator != null) {
      navigator.updateSelectedPhotos();
    }

    SdkUtils.execute(new CartEmptyRunnable(this));
  }

  private void setScrollViewVisible(boolean visible) {
    SdkUtils.setVisible(visible, findViewById(R.id.scrollview_select_photos_from));
  }

  private void showEmptyMessage(boolean visible) {
    if (visible) {
      emptyMessageView.setText(R.string.no_printable_media);
      emptyMessageView.setVisibility(View.VISIBLE);
    } else {
      emptyMessageView.setVisibility(View.GONE);
    }
  }

  /**
   * Product data is reused when a fetch has completed and the held variant's SKU matches the
   * intent's, ignoring case; with no SKU extra the comparison is false and a refetch happens. A
   * cart item brings its own product. In every other case the three requests run off the main
   * thread.
   */
  private void getSavedCurrency() {
    if (dataFetched && productVariant != null &&
        productVariant.getSku().equalsIgnoreCase(getIntent().getStringExtra("PRODUCT_VARIANT_SKU"))) {
      applyProductState(false);
    } else if (cartItem != null) {
      applyProductState(false);
    } else {
      SdkUtils.execute(new Runnable() {
        int productId;
        String productVariantSku;
        @Override
        public void run() {
          // start and stop bracket the work the same way the holder's showProgressDialog and
          // dismissProgressDialog do.
          start();

          // Cancels any earlier batch before fetchCallback is replaced below.
          SdkUtils.cancel(fetchCallback);
          if (!loadCountryAndCurrency()) {
            stop();

            // The error dialog is shown only if the activity is still active.
            if (isActive()) {
              DialogFactory.showFetchErrorDialog(ActivitySelectPhotos.this);
            }
            return;
          }

          // When options were skipped a blank SKU is allowed, and the variants callback then takes
          // the first variant.
          boolean productOptionsSkipped = getIntent().getBooleanExtra("PRODUCT_OPTIONS_SKIPPED",
              false);

          productId = getIntent().getIntExtra("PRODUCT_ID", -1);
          if (productId == -1) {
            tracker.error("Product ID must be defined for this activity.");
            finish();
            return;
          }

          productVariantSku = getIntent().getStringExtra("PRODUCT_VARIANT_SKU");
          if (!productOptionsSkipped && StringUtils.isBlank(productVariantSku)) {
            tracker.error("Product variant SKU must be defined.");
            finish();
            return;
          }

          fetchCallback = new BatchCall(ActivitySelectPhotos.this) {
            @Override
            public void onStart() {
              ActivitySelectPhotos.this.finish();
            }

            @Override
            public void onFinish() {
              // A missing product or variant, or an empty build options list, ends the flow here,
              // so applyProductState never runs on partial data.
              if (product == null || productVariant == null || SdkUtils.isEmpty(buildOptions)) {
                DialogFactory.showFetchErrorDialog(ActivitySelectPhotos.this);
                tracker.error("Something was not fetched by batch API call.");
                return;
              }

              tracker.info("Data fetched successfully.");
              dataFetched = true;
              applyProductState(true);
            }
          };

          ApiClient.fetchProduct(fetchCallback, ActivitySelectPhotos.this, new ResponseCallback<Product>() {
            @Override
            public void onResponse(Product resp) {
              product = resp;
            }
          });
          ApiClient.fetchProductVariants(productId, fetchCallback, ActivitySelectPhotos.this,
              new ResponseCallback<ProductVariantsResponse>() {
            @Override
            public void onResponse(ProductVariantsResponse resp) {
              // An empty list leaves productVariant unchanged and requests no build options; on a
              // first fetch onFinish then sees it null and reports the error.
              if (resp.getProductVariants().isEmpty()) {
                return;
              }

              if (StringUtils.isNotBlank(productVariantSku)) {
                // findBySku may return null, in which case build options are not requested.
                productVariant = ProductVariant.findBySku(resp.getProductVariants(), productVariantSku);
              } else {
                productVariant = resp.getProductVariants().get(0);
              }

              if (productVariant != null) {
                // Nested here because the build options request needs the chosen variant's SKU,
                // and it is added to the same batch.
                ApiClient.fetchProductBuildOptions(productVariant.getSku(), fetchCallback, ActivitySelectPhotos.this,
                    new ResponseCallback<List<ProductBuildOption>>() {
                  @Override
                  public void onResponse(List<ProductBuildOption> result) {
                    buildOptions = result;
                  }
                });
              }
            }
          });

          // Started only after the requests above have been added to the batch.
          fetchCallback.start();
          stop();
        }
      });
    }
  }

  /**
   * Opens the pending default source once and clears it, so later calls to applyProductState do
   * not reopen it.
   */
  private void clearCaches() {
    if (pendingSource != null) {
      selectPhotoSource(pendingSource);
      pendingSource = null;
    }
  }

  /**
   * True for product types whose selection is capped at maxImageCount; coasters count only when
   * their maximum is not 1. isMaxPhotosSelected caps every other type at 500.
   */
  private boolean updateCountryAndCurrencyViews() {
    return productType == ProductType.THICK_PRINTS || productType == ProductType.MAGNETGRAM
        || productType == ProductType.MINIBOOKS || productType == ProductType.TINYBOOKS
        || (ProductUtils.isCoaster(productType) && maxImageCount != 1);
  }

  /**
   * Prints, metal magnets and professional prints show a plain count. Other types show
   * "selected/max" with the plural form chosen by the maximum: for example 3 of 20 picks quantity
   * 20 and passes the argument "3/20".
   */
  private void updatePhotoSources() {
    if (productType != null) {
      String imageCountText;
      if (productType == ProductType.METAL_MAGNETS || productType == ProductType.PRINTS ||
          productType == ProductType.PROFESSIONAL_PRINTS) {
        imageCountText = getResources().getQuantityString(R.plurals.Images,
            selectedPhotos.size(), selectedPhotos.size());
      } else {
        imageCountText = getResources().getQuantityString(R.plurals.Images,
            maxImageCount, selectedPhotos.size() + "/" + maxImageCount);
      }

      imageCountView.setText(imageCountText);
    }
  }

  @Override
  public String getTrackingName() {
    return "Select Photos";
  }

  /**
   * Requires at least one photo, and requires product and productVariant to be set. Coaster type 4
   * goes to the list screen and type 1 to the customize screen; any other coaster type leaves
   * intent null, so nothing happens. All current extras are forwarded, with product ID and SKU
   * overwritten. addMorePhotos true clears the saved selection instead of saving it.
   */
  public void proceedToNext(boolean addMorePhotos) {
    if (selectedPhotos.isEmpty()) {
      Toast.makeText(this, getString(R.string.please_select_at_least_one_image), Toast.LENGTH_SHORT).show();
      return;
    }

    Intent intent = null;
    if (ProductUtils.isCoaster(productType)) {
      int coastersType;
      if (cartItem != null) {
        coastersType = cartItem.getProductType();
      } else {
        coastersType = getIntent().getIntExtra("PRODUCT_COASTERS_TYPE", 1);
      }

      if (coastersType == 4) {
        intent = new Intent(this, ActivityCustomizeList.class);
      } else if (coastersType == 1) {
        intent = new Intent(this, ActivityCustomizeProduct.class);
      }
    } else {
      intent = new Intent(this, ProductUtils.getScreen(productType)
          .getScreenClass(getPIOConfig().getProductDetailsScreenVersion()));
    }

    if (intent != null) {
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtras(getIntent());
      intent.putExtra("PRODUCT_ID", product.getId());
      intent.putExtra("PRODUCT_VARIANT_SKU", productVariant.getSku());
      if (!addMorePhotos) {
        SdkUtils.saveSelectedPhotos(this, createPhotosBundle(selectedPhotos));
      } else {
        SdkUtils.clearSelectedPhotos(this);
      }

      // With this flag removed, a later back press on this screen leaves normally instead of
      // moving forward.
      getIntent().removeExtra("ADD_MORE_PHOTOS");

      // Request code 49153 is matched in onActivityResult.
      startActivityForResult(intent, 49153);
      overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

      // When a cart item is being edited, this screen does not stay underneath the next one.
      if (cartItem != null) {
        finish();
      }
    }
  }

  @Override
  protected void onProgressCancelled() {
    // The navigator first gets to step back inside its own view; only if it declines does the
    // default cancel run.
    if (navigator != null && navigator.onNavigateBack()) {
      return;
    }

    super.onProgressCancelled();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A successful result from the next screen is passed up and this screen closes too.
    if (requestCode == 49153 && resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    if (navigator != null && navigator.onNavigateBack()) {
      return;
    }

    // When editing a cart item or adding more photos, back moves forward with addMorePhotos true
    // instead of leaving the screen.
    if (cartItem != null || getIntent().getBooleanExtra("ADD_MORE_PHOTOS", false)) {
      proceedToNext(true);
    } else {
      super.onBackPressed();
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
  }

  public void onClickBack(View v) {
    onBackPressed();
  }

  /**
   * Chooses a help message by product type; the general message uses the product name once and the
   * second variant uses it three times, so product must be set.
   */
  public void onClickHelp(View v) {
    String title = getString(R.string.select_photos_title);
    String helpMessage;
    if (productType == ProductType.CANVAS_WRAPS) {
      helpMessage = getString(R.string.help_select_photos_canvas);

    } else if (productType == ProductType.METAL_MAGNETS) {
      helpMessage = getString(R.string.help_select_photos_metal_magnets);

    } else if (productType == ProductType.TINYBOOKS || productType == ProductType.MINIBOOKS ||
        productType == ProductType.MAGNETGRAM || productType == ProductType.MOUSEPADS ||
        ProductUtils.isCoaster(productType) || productType == ProductType.FLAT_CARDS ||
        productType == ProductType.WALL_CALENDARS || productType == ProductType.THICK_PRINTS) {
      helpMessage = getString(R.string.help_select_photos_general, product.getName());

    } else {
      helpMessage = getString(R.string.help_select_photos_general_2,
              product.getName(), product.getName(), product.getName());
    }

    DialogFactory.showPromptDialog(this, helpMessage, title);
  }

  public void onClickNext(View v) {
    Screen screen = ProductUtils.getScreen(productType);
    // For customize screens and coasters, choosing fewer photos than the maximum asks for
    // confirmation first. For example, 2 of 4 shows "2 images" against "4 images", and the screen
    // proceeds only if the dialog reports checked.
    if (selectedPhotos.size() < maxImageCount
        && (screen == Screen.CUSTOMIZE_PRODUCT
        || screen == Screen.CUSTOMIZE_PHOTOBOOK_PRODUCT
        || ProductUtils.isCoaster(productType))) {

      Resources resources = getResources();
      String selectedPhotosText = resources.getQuantityString(R.plurals.images, selectedPhotos.size(),
          selectedPhotos.size());
      String maxImageCountText = resources.getQuantityString(R.plurals.images, maxImageCount,
          maxImageCount);

      String message = getString(R.string.less_photos, selectedPhotosText, maxImageCountText);
      String okButton = getString(R.string.continue_with, selectedPhotosText);
      ConfirmDialog.ResultListener dialogCallback = new ConfirmDialog.ResultListener() {
        @Override
        public void onResult(DialogResult result, boolean checked) {
          if (checked) {
            proceedToNext(false);
          }
        }
      };

      DialogFactory.showSpannedTitleDialog(this, Html.fromHtml(message), okButton, dialogCallback);
    } else {
      proceedToNext(false);
    }
  }

  public void onClickSelectAllButton(View v) {
    if (navigator != null) {
      navigator.selectionButtonOnClick();
    }
  }

  /**
   * Tiles go into two rows in list order, top row first, with the bottom row's sources offset by
   * topRowCount.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_photos);

    previewContainer = (RelativeLayout) findViewById(R.id.photosource_preview);
    emptyMessageView = (TextView) findViewById(R.id.textview_empty);
    imageCountView = (TextViewFontLight) findViewById(R.id.textview_pic_num);
    selectAllButton = (TextView) findViewById(R.id.textview_select_all_button);

    setScrollViewVisible(true);
    sourceViews = new LinkedHashMap<Integer, View>();

    List<PhotoSource> photoSources = getPIOConfig().getPhotoSources();
    if (SdkUtils.isNotEmpty(photoSources)) {
      LinearLayout topRow = (LinearLayout) findViewById(R.id.dummy_1);
      LinearLayout bottomRow = (LinearLayout) findViewById(R.id.dummy_2);
      topRow.removeAllViews();
      bottomRow.removeAllViews();

      // At most six sources are shown, split over two rows
      int topRowCount, bottomRowCount;
      int photoSourceCount = photoSources.size();
      // Sources beyond the sixth get no tile.
      if (photoSourceCount > 6) {
        photoSourceCount = 6;
      }
      // With 1 to 3 sources only the top row is used; 4 gives 2 and 2, 5 gives 3 and 2, and 6
      // gives 3 and 3.
      if (photoSourceCount < 4) {
        bottomRow.setVisibility(View.GONE);
      }
      switch (photoSourceCount) {
      case 1:
      case 2:
      case 3:
        topRowCount = photoSourceCount;
        bottomRowCount = 0;
        break;
      case 4:
        topRowCount = bottomRowCount = 2;
        break;
      case 5:
        topRowCount = 3;
        bottomRowCount = 2;
        break;
      default:
        topRowCount = bottomRowCount = 3;
        break;
      }

      for (int i = 0; i < topRowCount; i++) {
        View v = inflater.inflate(R.layout.item_photosource_name_and_icon, topRow, false);
        bindSourceView(v, photoSources.get(i));
        topRow.addView(v);
        sourceViews.put(photoSources.get(i).getServiceId(), v);
      }

      for (int i = 0; i < bottomRowCount; i++) {
        View v = inflater.inflate(R.layout.item_photosource_name_and_icon, bottomRow, false);
        bindSourceView(v, photoSources.get(i + topRowCount));
        bottomRow.addView(v);
        sourceViews.put(photoSources.get(i + topRowCount).getServiceId(), v);
      }

      // Opened later by clearCaches, once applyProductState has run.
      pendingSource = getPIOConfig().getDefaultPhotoSource();
    }

    preloadedPhotos = new ArrayList<GenericPhoto>();
    if (SdkUtils.isNotEmpty(getPIOConfig().getImageUris())) {
      for (String uri : getPIOConfig().getImageUris()) {
        if (StringUtils.isNotBlank(uri)) {
          // Each URI serves as both URL arguments, and the photo's index is its position in
          // preloadedPhotos; blank URIs are skipped.
          preloadedPhotos.add(new GenericPhoto(uri, uri, 0, 0, true, 160, preloadedPhotos.size()));
        }
      }
    }

    // One holder is shared by every navigator and is how they read and change this activity's
    // selection and progress state.
    navigatorHolder = new PhotoSourceNavigatorHolder() {
      // Computed on the first check from customizeProduct and kept afterwards; 0 by 0 is used when
      // the product reports no minimum, so no photo is then flagged.
      Dimension minDimension;

      @Override
      public void dismissProgressDialog() {
        stop();
      }

      @Override
      public FragmentActivity getActivity() {
        return ActivitySelectPhotos.this;
      }

      @Override
      public List<PhotoData> getSelectedPhotos() {
        // Returns a new list of the same photo objects, so changes to that list do not alter
        // selectedPhotos.
        return new ArrayList<PhotoData>(selectedPhotos);
      }

      @Override
      public boolean hasResolutionWarning(int width, int height) {
        if (minDimension == null) {
          minDimension = customizeProduct.getMinRequiredPhotoDimension();

          if (minDimension == null) {
            minDimension = new Dimension(0, 0);
          }
        }

        // Sizes that are zero or negative (unknown) never warn. List products compare long side
        // with long side and short side with short side: for a 4x6 minimum, a 7x5 photo passes and
        // a 3x8 photo is flagged because 3 is less than 4.
        if (width > 0 && height > 0) {
          if (ProductUtils.getScreen(productType) == Screen.CUSTOMIZE_LIST_PRODUCT) {
            int minDimensionWidth = Math.max(minDimension.getWidth(), minDimension.getHeight());
            int minDimensionHeight = Math.min(minDimension.getWidth(), minDimension.getHeight());

            int photoWidth = Math.max(width, height);
            int photoHeight = Math.min(width, height);

            return photoWidth < minDimensionWidth || photoHeight < minDimensionHeight;
          }
          return width < minDimension.getWidth() || height < minDimension.getHeight();
        }

        return false;
      }

      @Override
      public boolean isMaxPhotosSelected() {
        if (updateCountryAndCurrencyViews()) {
          // Equality suffices because photos are added one at a time through onPhotoSelected,
          // which checks this first.
          return selectedPhotos.size() == maxImageCount;
        }

        return selectedPhotos.size() == 500;
      }

      @Override
      public int onPhotoSelected(PhotoData photoData) {
        if (!isMaxPhotosSelected()) {
          // The new photo's index is the current list size; when the cap is reached the method
          // shows a toast and returns -1.
          int photoIndex = selectedPhotos.size();
          int serviceId = currentSource.getServiceId();
          selectedPhotos.add(new GenericPhoto(photoData, serviceId, photoIndex));
          updatePhotoSources();
          return photoIndex;
        } else {
          Toast.makeText(ActivitySelectPhotos.this, R.string.max_image_count_exceed_thickprints_photo_select,
              Toast.LENGTH_SHORT).show();
          return -1;
        }
      }

      @Override
      public void onPhotoUnselected(String imageUrl) {
        GenericPhoto foundPhoto = PhotoData.findByImageUrl(selectedPhotos, imageUrl);
        // Photos after the removed one move down one index: with indices 0, 1 and 2, removing 1
        // turns 2 into 1.
        if (foundPhoto != null && selectedPhotos.remove(foundPhoto)) {
          int removedPhotoIndex = foundPhoto.getIndexOfPhoto();
          for (GenericPhoto selectedPhoto : selectedPhotos) {
            if (selectedPhoto.getIndexOfPhoto() > removedPhotoIndex) {
              selectedPhoto.setIndexOfPhoto(selectedPhoto.getIndexOfPhoto() - 1);
            }
          }
          updatePhotoSources();
        }
      }

      @Override
      public void onPreviewChanged() {
        setScrollViewVisible(false);
        // Relies on navigator being set, which it is before any navigator shows its preview.
        showEmptyMessage(!navigator.hasPrintableMedia());
      }

      @Override
      public void setSelectionButtonMode(SelectionButtonMode mode) {
        if (mode == SelectionButtonMode.SELECT_ALL) {
          // Select all is hidden once the cap is reached.
          if (!isMaxPhotosSelected()) {
            selectAllButton.setText(getString(R.string.select_all));
            selectAllButton.setVisibility(View.VISIBLE);
          } else {
            selectAllButton.setVisibility(View.GONE);
          }
        } else if (mode == SelectionButtonMode.DESELECT_ALL) {
          selectAllButton.setText(getString(R.string.deselect_all));
          selectAllButton.setVisibility(View.VISIBLE);
        } else if (mode == SelectionButtonMode.NONE) {
          selectAllButton.setVisibility(View.GONE);
        }
      }

      @Override
      public void showInformationDialog(final String message) {
        // The dialog waits until the activity is resumed.
        ActivitySelectPhotos.this.runWhenResumed(new Runnable() {
          @Override
          public void run() {
            DialogFactory.showMessageDialog(ActivitySelectPhotos.this, message);
          }
        });
      }

      @Override
      public void showProgressDialog() {
        start();
      }
    };
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    // Makes the next onResume skip the reuse branch of getSavedCurrency.
    dataFetched = false;
  }

  @Override
  protected void onPause() {
    super.onPause();
    SdkUtils.cancel(fetchCallback);
    // Saves the selection so that the next onResume can rebuild it.
    SdkUtils.saveSelectedPhotos(this, createPhotosBundle(selectedPhotos));
  }

  @Override
  protected void onResume() {
    super.onResume();
    int cartItemPosition = getIntent().getIntExtra("CART_ITEM_POSITION", -1);
    // Works on a clone rather than the cart's own item.
    cartItem = cartItemPosition == -1 ? null :
        (CartItem) getShoppingCart().getItems().get(cartItemPosition).clone();

    selectedPhotos = new ArrayList<GenericPhoto>();
    Bundle b = SdkUtils.loadSelectedPhotos(this);
    if (b != null) {
      for (String key : b.keySet()) {
        selectedPhotos.add((GenericPhoto) b.getParcelable(key));
      }
    }
    // Preloaded photos follow the saved ones unless more photos are being added, and clearing the
    // list means only the first resume adds them.
    if (!getIntent().getBooleanExtra("ADD_MORE_PHOTOS", false)) {
      selectedPhotos.addAll(preloadedPhotos);
    }
    preloadedPhotos.clear();

    getSavedCurrency();

    trackScreen();
  }
}
