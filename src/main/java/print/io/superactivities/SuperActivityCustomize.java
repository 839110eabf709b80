/*
 * Runs an abstract product-customization screen. It fetches product, variant and build-option data
 * through batched API calls on a background thread, then builds a multi-page CustomizeProduct or
 * takes one from an existing cart item. Each page's Space is handed to a CustomizeProductView for
 * drawing and editing. Photos come from a cached bundle or from JSON stored in the cart item, are
 * downloaded by an ImageDownloader, and a CountDownLatch makes redraws wait until pending
 * downloads are processed. Finishing a design builds a CartItem from the current state and inserts
 * or replaces it in the shopping cart; subclasses supply the layout, the options adapter, the
 * touch listeners and the UI-update hooks.
 */
package print.io.superactivities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.ActivityOptionBackground;
import print.io.ActivitySelectPhotos;
import print.io.ActivitySideMenu;
import print.io.R;
import print.io.beans.CustomizeProduct;
import print.io.beans.GenericPhoto;
import print.io.beans.Product;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.Font;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.Space;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.piopublic.ProductType;
import print.io.view.ColorPickerStripe;
import print.io.view.ColorPreviewView;
import print.io.view.CustomizeProductView;

import unnamed.AlertCallbacks;
import unnamed.AnalyticsTracker2;
import unnamed.ApiCallback;
import unnamed.ApiRequests;
import unnamed.ApiResponseCallback;
import unnamed.AutoPopulateDialogFragment;
import unnamed.BatchApiCall;
import unnamed.BitmapStorage;
import unnamed.CartEmptyRunnable;
import unnamed.ColorChangeListener;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.DialogResult;
import unnamed.FontApplier;
import unnamed.ImageDownloader;
import unnamed.KeyboardResizer;
import unnamed.LoadCallback;
import unnamed.Logger;
import unnamed.PhotoSourceListener;
import unnamed.ProductUtils;
import unnamed.StringUtils;
import unnamed.Utils;

/**
 * Abstract Activity that covers all aspects of drawing products.
 */
@SuppressLint("ClickableViewAccessibility")
public abstract class SuperActivityCustomize extends ActivitySideMenu implements ColorChangeListener {

    /**
     * Shared by every instance; it records whether the batched fetch in fetchProductFromApi or
     * startNewDesign succeeded.
     */
    protected static final Logger log = new Logger(SuperActivityCustomize.class);

    // Views
    private View titleBar;
    /**
     * Its visibility is saved by saveState and reapplied by restoreState.
     */
    private Spinner pageTitlesSpinner;
    /**
     * Holds the build-option grid; showBuildOptions makes it visible and applyBuildOption hides it
     * again.
     */
    private View productOptionsView;
    private RelativeLayout rootLayout;
    /**
     * Besides being shown and hidden, this view is the monitor that both onStop and the hide task
     * lock on, so cancelling and running the task don't overlap.
     */
    private RelativeLayout tooltipBalloon;
    private View productViewContainer;
    /**
     * Draws and edits the Space of currentPage; refreshCurrentPage swaps the Space in, and
     * saveDesignToCart writes the edited Space back into customizeProduct.
     */
    private CustomizeProductView customizeProductView;
    /**
     * Whether it is shown decides isTextEditorShown, which the view listener reports as busy and
     * onBackPressed uses to close text editing first.
     */
    private View textEditorLayout;
    private ImageView horizontalAlignButton;
    private ImageView verticalAlignButton;
    /**
     * Filled by populateFontButtons with one TextView per Font, each tagged with its Font so the
     * click and highlight code can match buttons to a layer's font.
     */
    private LinearLayout fontContainer;
    private ColorPickerStripe colorPicker;

    // Input objects
    private CartItem cartItem;
    /**
     * Set by the product fetch, from the cart item in initProductData, or from restored state; its
     * ID is what productType is derived from.
     */
    Product product;
    protected ProductType productType;
    /**
     * Chosen by SKU, or as the first variant when the options step was skipped; its price goes
     * into the CartItem when the design is saved.
     */
    ProductVariant productVariant;
    /**
     * The batch onFinish handlers treat a null or empty list as a failed fetch.
     */
    List<ProductVariant> productVariants;
    /**
     * Needed both to build a new CustomizeProduct and to offer layouts in showBuildOptions; an
     * empty list also fails the fetch.
     */
    List<ProductBuildOption> buildOptions;
    /**
     * Holds one Space per page; totalPages is taken from the size of its space list whenever it is
     * replaced.
     */
    private CustomizeProduct customizeProduct;
    /**
     * Path returned by BitmapStorage.saveBitmap for the last captured preview, or null when
     * capturing failed; it becomes the cart item's product image.
     */
    private String productPreviewUrl;

    // Photo management
    private ImageDownloader photoLoader;
    /**
     * Photos the user picked, rebuilt on every resume from the selected-photos bundle and sorted
     * by photo index.
     */
    private List<GenericPhoto> availablePhotos;
    /**
     * Photos the loader has reported as selected; uploadNewPhotos downloads only what is in
     * availablePhotos but not here, and drops what is here but no longer available.
     */
    private List<GenericPhoto> selectedPhotos;
    /**
     * Created with a count of one for each upload round; the redraw thread waits on it, and it is
     * released by onAllPhotosProcessed or cancelPendingTasks.
     */
    private CountDownLatch photoLoadLatch;
    /**
     * Raised by the size of each enqueued batch and lowered once per processed photo; reaching
     * zero ends the round.
     */
    private int pendingPhotoCount;
    /**
     * Becomes true when any processed photo comes back unselected, and is passed to
     * onPhotosUpdated at the end of the round.
     */
    private boolean photosChanged;

    // State
    private int currentPage, totalPages;
    /**
     * The balloon stays visible across resumes only once started, and is never shown again once
     * finished; both flags are part of the saved state.
     */
    private boolean tooltipBalloonStarted;
    private boolean tooltipBalloonFinished;
    /**
     * Guards finishDesign against a second save while one is being prepared; it is cleared on each
     * early return and after saving.
     */
    private boolean savingInProgress;
    /**
     * The pending hide runnable, kept so a newer schedule or onStop can remove it before it fires.
     */
    private Runnable tooltipHideTask;
    /**
     * Set once initProductData has run, so later reloads skip it and startNewDesign does not fetch
     * the product again.
     */
    boolean productDataInitialized;
    /**
     * Cleared on page switches, new layouts and removed photos; set after a background-color
     * result or after copying the front layers to the back page.
     */
    protected boolean blockAutoArrange;
    /**
     * Default color value, also used as the fallback when the background-options result lacks
     * PRODUCT_COLOR.
     */
    private int selectedColor = -2;
    /**
     * Index of the edited entry in the shopping cart, or -1 for a new design; saveDesignToCart
     * replaces the entry at this index.
     */
    private int cartItemPosition;
    /**
     * Filled lazily by getFontAssetNames and kept, so the asset folder is listed at most once per
     * instance.
     */
    private String[] fontAssetNames = null;

    // Listeners
    private CustomizeProductView.OnLayerDoubleTapListener layerListener;
    private CustomizeProductView.OnLayerSingleTapListener dragListener;
    private View.OnTouchListener touchListener;
    private CustomizeProductView.OnLayerFlingListener colorListener;

    // Batch callback
    BatchApiCall batchCallback;

    /**
     * View lookups come first because bindCustomizeView passes rootLayout to the view, and the
     * font and color controls are looked up inside textEditorLayout.
     */
    @Override
    @SuppressLint({"HandlerLeak", "UseSparseArrays"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        KeyboardResizer.attach(this);

        titleBar = findViewById(R.id.layout_titlebar);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        pageTitlesSpinner = (Spinner) findViewById(R.id.spinner_product_page_titles);
        productOptionsView = findViewById(R.id.layout_product_options);
        tooltipBalloon = (RelativeLayout) findViewById(R.id.layout_tooltip_balloon);

        productViewContainer = findViewById(R.id.customize_product_view_container);
        customizeProductView = (CustomizeProductView) findViewById(R.id.customize_product_view);
        bindCustomizeView();

        textEditorLayout = findViewById(R.id.layout_text_editor);
        horizontalAlignButton = (ImageView) findViewById(R.id.button_text_alignment_horizontal);
        verticalAlignButton = (ImageView) findViewById(R.id.button_text_alignment_vertical);

        // Font buttons are built only when the fonts asset folder lists at least one entry.
        fontContainer = (LinearLayout) textEditorLayout.findViewById(R.id.container_fonts);
        if (hasFonts()) {
            populateFontButtons();
        }

        colorPicker = (ColorPickerStripe) textEditorLayout.findViewById(R.id.color_picker);
        ColorPreviewView colorPreview = (ColorPreviewView) findViewById(R.id.color_preview);
        // The picker draws its choice into the preview view and reports it to onColorSelected
        // through this activity.
        colorPicker.setColorPreviewView(colorPreview);
        colorPicker.setOnColorChangedListener(this);

        availablePhotos = new ArrayList<GenericPhoto>();
        selectedPhotos = new ArrayList<GenericPhoto>();
        currentPage = 0;

        // The loader reports every processed photo through onPhotoProcessed, which feeds
        // onPhotoSelectionChanged; progress callbacks are ignored.
        photoLoader = new ImageDownloader(this, getPIOConfig().getPhotoSources());
        photoLoader.setPhotoSourceListener(new PhotoSourceListener(this, this) {
            @Override
            public void onPhotoProgress(GenericPhoto photo, int progress) { }

            @Override
            public void onPhotoProcessed(GenericPhoto photo, boolean selected) {
                onPhotoSelectionChanged(photo, selected);
            }
        });

        // Editing works on the result of clone() on the cart entry; the cart itself is changed
        // only when saveDesignToCart replaces the entry at this position.
        cartItemPosition = getIntent().getIntExtra("CART_ITEM_POSITION", -1);
        cartItem = cartItemPosition == -1 ? null : (CartItem) getShoppingCart().getItems().get(cartItemPosition).clone();
    }

    /**
     * cancelPendingTasks stops downloads, releases the photo latch so a waiting redraw thread can
     * continue, and recycles bitmaps before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        cancelPendingTasks();
        super.onDestroy();
    }

    /**
     * Replacing the intent makes later getIntent reads in onResume, startNewDesign and
     * initProductData see the extras of the newest launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Releasing focus commits any text being edited; cancelling the batch stops fetch results from
     * arriving while the screen is paused.
     */
    @Override
    protected void onPause() {
        getCustomizeProductView().releaseFocus();
        Utils.cancel(batchCallback);
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Without saved state, the state bundle that openPhotoSelector(true) put on the intent is
        // used instead, and it is removed so it is applied only once.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getBundleExtra("INSTANCE_STATE");
            getIntent().removeExtra("INSTANCE_STATE");
        }

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    /**
     * The state is applied before super so the fields are set before the framework restores view
     * state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Every resume rebuilds the photo list and calls initDesign, so returning from the photo
     * selector reloads the design with the new selection.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Passing false keeps the balloon visible only if it was started earlier and has not
        // finished.
        showTooltipBalloon(false);

        // Get photos from memory cache
        Bundle selectedPhotos = Utils.getSelectedPhotosBundle(this);

        // Get photos from shopping cart
        if (selectedPhotos == null && cartItem != null) {
            // The cart item stores photos as two parallel lists, names and JSON; entries whose
            // JSON fails to parse are skipped, and the rebuilt bundle is cached so later resumes
            // read it from memory.
            selectedPhotos = new Bundle();
            for (int i = 0; i < cartItem.getSelectedPhotosNames().size(); i++) {
                try {
                    JSONObject json = new JSONObject(cartItem.getSelectedPhotosJson().get(i));
                    selectedPhotos.putParcelable(
                            cartItem.getSelectedPhotosNames().get(i),
                            new GenericPhoto(json)
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Utils.setSelectedPhotosBundle(this, selectedPhotos);
        }

        // Clearing first means photos removed in the selector disappear from availablePhotos,
        // which removeUnselectedPhotos later uses to drop them from the design.
        availablePhotos.clear();
        if (selectedPhotos != null) {
            for (String photoUrl : selectedPhotos.keySet()) {
                GenericPhoto photo = selectedPhotos.getParcelable(photoUrl);
                availablePhotos.add(photo);
            }
        }

        // Sort by index of photo
        Collections.sort(availablePhotos, new Comparator() {
            // Sorts ascending by photo index; for indices 3 and 1 the result is 2, so the photo
            // with index 1 comes first.
            public int compareByIndex(GenericPhoto item1, GenericPhoto item2) {
                return item1.getIndexOfPhoto() - item2.getIndexOfPhoto();
            }

            public int compare(Object item1, Object item2) {
                return compareByIndex((GenericPhoto) item1, (GenericPhoto) item2);
            }
        });

        initDesign();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Removing the pending hide task stops it from hiding the balloon and setting the finished
     * flag after the screen is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (tooltipBalloon != null && tooltipHideTask != null) {
            synchronized (tooltipBalloon) {
                tooltipBalloon.removeCallbacks(tooltipHideTask);
            }
        }
    }

    /**
     * Copies the layers of one page's Space into another page's Space, used when the user accepts
     * the back-side prompt in switchToPage.
     */
    private void copySpaceLayers(final int page, final int nextPage) {
        Space.copyLayers(customizeProduct.getSpaces().get(page), customizeProduct.getSpaces().get(nextPage));
    }

    /**
     * Applies the customizeProduct to the view.
     */
    private void applyCustomizeProduct(CustomizeProduct customizeProduct, boolean resetOptionName) {
        // The cart item, when present, is pointed at the new design so later saves and state
        // reflect it.
        this.customizeProduct = customizeProduct;

        if (cartItem != null) {
            cartItem.setCustomizeProduct(this.customizeProduct);
        }
        // applyBuildOption passes its animate flag here, so choosing a layout from the grid allows
        // automatic arranging again.
        if (resetOptionName) {
            blockAutoArrange = false;
        }

        refreshCurrentPage();
        onCustomizeProductChanged();
    }

    /**
     * Binds to the {@link CustomizeProductView} and handles the callbacks.
     */
    private void bindCustomizeView() {
        // The view is initialized with the root layout before the listener is set; the listener
        // answers its queries from this activity's fields.
        customizeProductView.init(this, rootLayout);
        customizeProductView.setCustomizeProductViewListener(new CustomizeProductView.CustomizeProductViewListener() {

            // Non-null while the load-failure alert is open, so repeated failures show one alert;
            // closing it clears the field and finishes the activity.
            private DialogResult dialogResult;

            @Override
            public ProductType getProductType2() {
                return productType;
            }

            @Override
            public void setEditingMode(boolean editing) {
                onBusyChanged(editing);
            }

            @Override
            public boolean isLayerTouchable(Layer layer) {
                return onLayerSelected(layer);
            }

            @Override
            public CustomizeProduct getCustomizeProduct2() {
                return customizeProduct;
            }

            @Override
            public void onLoadFailed() {
                runWhenResumed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogResult == null) {
                            dialogResult = DialogFactory.showAlertDialog(SuperActivityCustomize.this,
                                    getString(R.string.problem_downloading_product_details),
                                    new AlertCallbacks.Listener() {
                                        @Override
                                        public void onClose(boolean cancelled) {
                                            dialogResult = null;
                                            finish();
                                        }
                                    }
                            );
                        }
                    }
                });
            }

            // Runs on a background thread because waiting on the photo latch blocks; previews are
            // loaded only after downloads for the current round are processed, then
            // onLayoutUpdated runs on the UI thread.
            @Override
            public void redraw() {
                // Preload all images before we draw things
                Utils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (photoLoadLatch != null) {
                                photoLoadLatch.await();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        loadImagePreviews();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stop();
                                onLayoutUpdated();
                            }
                        });
                    }
                });
            }

            @Override
            public CustomizeProductView.OnLayerDoubleTapListener getDoubleTapListener() {
                if (layerListener == null) {
                    layerListener = createLayerEditListener();
                }
                return layerListener;
            }

            @Override
            public CustomizeProductView.OnLayerSingleTapListener getSingleTapListener() {
                if (dragListener == null) {
                    dragListener = createDragListener();
                }
                return dragListener;
            }

            @Override
            public View.OnTouchListener getTouchListener() {
                if (touchListener == null) {
                    touchListener = createTouchListener();
                }
                return touchListener;
            }

            @Override
            public CustomizeProductView.OnLayerFlingListener getFlingListener() {
                if (colorListener == null) {
                    colorListener = createColorListener();
                }
                return colorListener;
            }

            @Override
            public boolean isBusy() {
                // The view is told it is busy while the text editor is visible.
                return isTextEditorShown();
            }

        });
    }

    /**
     * Reloads and re-initializes the design
     */
    private void reloadProductData() {
        // Product data is set up only on the first successful fetch; after that each reload
        // refreshes the page, syncs photos and clears subclass caches.
        if (!productDataInitialized) {
            initProductData();
        }
        refreshCurrentPage();
        uploadNewPhotos();
        clearCaches();
        Utils.runInBackground(new CartEmptyRunnable(this));
    }

    /**
     * Ensures that all data needed for the design is present.
     */
    private void initDesign() {
        // An existing cart item is refetched by its product ID and variant SKU; otherwise the
        // intent's product ID and SKU drive a new design.
        if (cartItem != null) {
            // Reloading the data from the server
            fetchProductFromApi();

        } else {
            startNewDesign();
        }
    }

    /**
     * Fetches all the necessary information and continues with the design
     */
    private void fetchProductFromApi() {
        Utils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // start() and the stop() at the end of this runnable bracket only the setup of the
                // batch; any earlier batch is cancelled so two fetches don't run together.
                start();
                Utils.cancel(batchCallback);
                if (!loadCountryAndCurrency()) {
                    stop();
                    DialogFactory.showFetchErrorDialog(SuperActivityCustomize.this);
                    return;
                }

                // Get product info from API
                batchCallback = new BatchApiCall(SuperActivityCustomize.this) {
                    // Both lists must be filled by the callbacks below before the design can be
                    // rebuilt; otherwise a fetch error dialog is shown.
                    @Override
                    public void onFinish() {
                        if (Utils.isEmpty(productVariants) || Utils.isEmpty(buildOptions)) {
                            DialogFactory.showFetchErrorDialog(SuperActivityCustomize.this);
                            log.error("Something was not fetched by batch API call.");

                        } else {
                            log.info("Data fetched successfully.");
                            reloadProductData();
                        }
                    }

                    @Override
                    public void onStart() {
                        SuperActivityCustomize.this.finish();
                    }
                };
                // Both requests join the same batch, and their callbacks store results in fields
                // that onFinish then checks.
                ApiRequests.fetchProductVariants(
                        cartItem.getProductId(),
                        batchCallback,
                        SuperActivityCustomize.this,
                        new ApiResponseCallback<ProductVariantsResponse>() {
                            @Override
                            public void onSuccess(ProductVariantsResponse response) {
                                productVariants = response.getProductVariants();
                            }
                        }
                );
                ApiRequests.fetchProductBuildInfo(
                        cartItem.getProductVariant().getSku(),
                        batchCallback,
                        SuperActivityCustomize.this,
                        new ApiCallback<ProductBuildInfoResponse>() {
                            @Override
                            public void onSuccess(ProductBuildInfoResponse response) {
                                buildOptions = response.getOptions();
                            }
                        }
                );

                batchCallback.start();
                stop();
            }
        });
    }

    /**
     * Starts a new design with restrictions specified by the calling activity's intent.
     */
    private void startNewDesign() {
        // Runs off the UI thread; productId and productVariantSku are fields of this runnable so
        // the nested API callbacks can read them.
        Utils.runInBackground(new Runnable() {

            int productId;
            String productVariantSku;

            @Override
            public void run() {
                start();
                Utils.cancel(batchCallback);
                if (!loadCountryAndCurrency()) {
                    stop();
                    DialogFactory.showFetchErrorDialog(SuperActivityCustomize.this);
                    return;
                }

                Intent intent = getIntent();
                // When the options step was skipped, a missing SKU is allowed and the first
                // returned variant is used.
                final boolean productOptionsSkipped = intent.getBooleanExtra("PRODUCT_OPTIONS_SKIPPED", false);
                productId = intent.getIntExtra("PRODUCT_ID", -1);
                // Without a product ID there is nothing to fetch, so the activity finishes.
                if (productId == -1) {
                    log.error("Product ID must be defined for this activity.");
                    finish();
                    return;
                }
                productVariantSku = intent.getStringExtra("PRODUCT_VARIANT_SKU");
                if (!productOptionsSkipped && StringUtils.isBlank(productVariantSku)) {
                    log.error("Product variant SKU must be defined.");
                    finish();
                    return;
                }

                batchCallback = new BatchApiCall(SuperActivityCustomize.this) {
                    @Override
                    public void onFinish() {
                        if (product == null || productVariant == null ||
                                Utils.isEmpty(productVariants) || Utils.isEmpty(buildOptions)) {
                            DialogFactory.showFetchErrorDialog(SuperActivityCustomize.this);
                            log.error("Something was not fetched by batch API call.");

                        } else {
                            log.info("Data fetched successfully.");
                            reloadProductData();
                        }
                    }

                    @Override
                    public void onStart() {
                        SuperActivityCustomize.this.finish();
                    }
                };
                // A product restored from saved state with initialized data is not fetched again;
                // onFinish still requires product to be non-null.
                if (!productDataInitialized) {
                    ApiRequests.fetchProduct(batchCallback, SuperActivityCustomize.this, new ApiCallback<Product>() {
                        @Override
                        public void onSuccess(Product result) {
                            product = result;
                        }
                    });
                }
                ApiRequests.fetchProductVariants(
                        productId, batchCallback, SuperActivityCustomize.this,
                        new ApiResponseCallback<ProductVariantsResponse>() {
                            @Override
                            public void onSuccess(ProductVariantsResponse response) {
                                // An empty variant list leaves the fields as they were, so
                                // onFinish reports an error unless an earlier fetch already filled
                                // them.
                                if (response.getProductVariants().isEmpty()) {
                                    return;
                                }
                                productVariants = response.getProductVariants();
                                if (StringUtils.isNotBlank(productVariantSku)) {
                                    // A SKU that matches no variant leaves productVariant null, so
                                    // build info is not requested and onFinish reports an error.
                                    productVariant = ProductVariant.findBySku(
                                            response.getProductVariants(),
                                            productVariantSku
                                    );
                                } else {
                                    productVariant = response.getProductVariants().get(0);
                                }
                                if (productVariant != null) {
                                    // Build info depends on the chosen variant's SKU, so it is
                                    // requested from inside the variant callback on the same
                                    // batch.
                                    ApiRequests.fetchProductBuildInfo(productVariant.getSku(),
                                            batchCallback, SuperActivityCustomize.this, new ApiCallback<ProductBuildInfoResponse>() {
                                                @Override
                                                public void onSuccess(ProductBuildInfoResponse os) {
                                                    buildOptions = os.getOptions();
                                                }
                                            });
                                }
                            }
                        }
                );

                batchCallback.start();
                stop();
            }
        });
    }

    /**
     * Initializes product data after getting information from the server.
     */
    private void initProductData() {

        // Must run after the fetch, since it reads product, productVariant and buildOptions, or
        // the cart item, to set productType, selectedColor and customizeProduct.
        Intent intent = getIntent();

        // An existing cart item supplies the whole design, including its saved color, and its
        // stored product image is reattached as the preview URL.
        if (cartItem != null) {
            product = cartItem.getProduct();
            productType = ProductUtils.getProductTypeFromConfig(getPIOConfig(), product.getId());
            productVariant = cartItem.getProductVariant();
            customizeProduct = cartItem.getCustomizeProduct();
            selectedColor = cartItem.getSelectedColor();
            customizeProduct.setProductPreviewBitmapUrl(cartItem.getProductImage());

        } else {
            // This customize product was not initialized from the shoppingCart
            productType = ProductUtils.getProductTypeFromConfig(getPIOConfig(), product.getId());
            selectedColor = ProductUtils.getBackgroundColor(productType, productVariant);
            customizeProduct = ProductUtils.createCustomizeProduct(
                    productType,
                    productVariant,
                    buildOptions,
                    intent.getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"),
                    intent.getIntExtra("PRODUCT_COASTERS_TYPE", 1)
            );
        }

        productDataInitialized = true;
        // Each Space is one page, so a front-and-back product gives totalPages 2.
        totalPages = customizeProduct.getSpaces().size();
        trackScreen();
    }

    /**
     * Drops photos the user deselected: each one not in availablePhotos is removed from the list
     * through the iterator, taken out of the current page's Space and reported to the subclass.
     */
    private void removeUnselectedPhotos() {
        Iterator<GenericPhoto> iIt = selectedPhotos.iterator();
        while (iIt.hasNext()) {
            GenericPhoto selectedPhoto = iIt.next();
            if (!availablePhotos.contains(selectedPhoto)) {
                iIt.remove();
                blockAutoArrange = false;
                customizeProductView.getSpace().removePhoto(selectedPhoto);
                onPhotoRemoved(selectedPhoto);
            }
        }
    }

    /**
     * Removes photos that are no longer selected, then loads in only the
     * necessary photos
     */
    private void uploadNewPhotos() {
        // While a download round is running, a new round is not started; the photos still pending
        // finish the current round.
        if (photoLoader.isDownloading()) {
            // Previous new photos are still being downloaded
            return;
        }

        start();

        // Removal runs before the difference below, so only photos that are still available count
        // as already selected.
        removeUnselectedPhotos();
        photosChanged = false;

        // Find out which photos we have to download from selected photos, and which we already have
        List<GenericPhoto> newPhotos = new ArrayList<GenericPhoto>(availablePhotos);
        // Set difference by equals: with available {A, B, C} and selected {A}, B and C are
        // enqueued and pendingPhotoCount grows by 2.
        newPhotos.removeAll(selectedPhotos);

        // A fresh latch per round; the redraw thread waits on whichever latch is current when it
        // starts.
        photoLoadLatch = new CountDownLatch(1);

        if (newPhotos.size() != 0) {
            // Download the new photos in the background thread
            pendingPhotoCount += newPhotos.size();
            photoLoader.enqueue(newPhotos);

        } else {
            // No new photos to download
            onAllPhotosProcessed();
        }
    }

    /**
     * Called when all photos in a set are processed or there were no new photos to download.
     */
    private void onAllPhotosProcessed() {
        // Releasing the latch lets a waiting redraw go on to load previews; the UI work is posted
        // because this can be reached from the loader's callback.
        photoLoadLatch.countDown();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stop();
                onPhotosUpdated(photosChanged);
            }
        });
    }

    /**
     * Builds and returns a list of photo indices to be used as the order
     * of photos for the image layers
     *
     * @return shuffled list of layers that relate back to indices in the selectedPhotos list
     */
    private List<Integer> buildRandomPhotoIndices() {
        // Maps each image layer to a photo index. With 3 photos and 5 layers the shuffled [2, 0,
        // 1] is padded with random picks from itself, for example to [2, 0, 1, 0, 2]; with 5
        // photos and 2 layers the shuffled list is cut to its first two entries.
        int photoCount = selectedPhotos.size();
        int layerCount = customizeProductView.getSpace().getImageLayersCount();
        List<Integer> result = new ArrayList<Integer>(Math.max(layerCount, photoCount));

        // Nothing to do here when there are no photos available
        if (photoCount <= 0) {
            return result;
        }

        // Shuffle photos
        for (int i = 0; i < photoCount; i++) {
            result.add(i);
        }
        Collections.shuffle(result);

        // Unselect random photos when there are too many photos
        while (result.size() > layerCount) {
            result.remove(result.size() - 1);
        }

        // Select random photos when there are not enough photos
        while (result.size() < layerCount) {
            // The pick ranges over the list as it grows, so indices added earlier can be picked
            // again.
            int randomPhoto = (int) (Math.random() * result.size());
            result.add(result.get(randomPhoto));
        }

        return result;
    }

    /**
     * Shows the Space for currentPage; get throws if currentPage is outside the space list, while
     * a null entry is skipped.
     */
    private void refreshCurrentPage() {
        Space space = customizeProduct.getSpaces().get(currentPage);
        if (space != null) {
            start();

            customizeProductView.setProduct(productType, space, selectedColor);
            updatePhotoSources();

            // An empty page fades in straight away.
            if (customizeProductView.getSpace().isEmpty()) {
                customizeProductView.startFadeIn();
            }
        }
    }

    /**
     * Asynchronously loads image previews for the image layers specified
     */
    private void loadImagePreviews() {
        // Each image layer gets one start(), matched by the stop() in renderCallback when its
        // preview finishes loading.
        for (Layer layer : getCustomizeProductView().getSpace().getLayers()) {
            if (layer.getType() == Layer.LayerType.IMAGE) {
                start();
                layer.loadPreview(this, customizeProductView.getGlobalScale(), renderCallback);
            }
        }
    }

    /**
     * postInvalidate is used because it can be called from a thread other than the UI thread;
     * failed loads skip the redraw.
     */
    private LoadCallback renderCallback = new LoadCallback() {
        @Override
        public void onComplete(boolean success) {
            stop();
            if (success) {
                customizeProductView.postInvalidate();
            }
        }
    };

    /**
     * Releases the view's bitmaps and strips those held by the design, then asks the runtime to
     * collect garbage.
     */
    private void recycleBitmaps() {
        if (customizeProductView != null) {
            customizeProductView.recycle();
        }
        if (customizeProduct != null) {
            customizeProduct.stripBitmaps();
        }
        System.gc();
    }

    /**
     * On confirmation, an edited cart item goes back normally, while a new design is tracked as
     * cancelled and returns to the photo selector; in both cases downloads stop and bitmaps are
     * recycled.
     */
    private void confirmLeave() {
        DialogFactory.showConfirmDialog(
                this,
                getString(R.string.confirm_leaving_design),
                new ConfirmDialog.Listener() {
                    @Override
                    public void onResult(DialogResult result, boolean yes) {
                        if (yes) {
                            if (cartItem != null) {
                                SuperActivityCustomize.super.onBackPressed();
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            } else {
                                AnalyticsTracker2.trackEvent(
                                        SuperActivityCustomize.this,
                                        productType,
                                        "Product customization cancelled",
                                        null
                                );
                                openPhotoSelector(false);
                            }
                            cancelPendingTasks();
                        }
                    }
                });
    }

    /**
     * Fills every empty image layer on every page with a random selected photo, then saves to the
     * cart once each image layer has reported back.
     */
    private void autoPopulateLayers() {
        Utils.runInBackground(new Runnable() {
            @Override
            public void run() {
                start();

                // The margin dimension is applied on both sides, so a 1000 by 800 container with
                // 16-pixel margins gives a canvas of 968 by 768.
                final int totalBorder = Math.round(2 * getResources().getDimension(
                        R.dimen.customize_product_view_margins
                ));
                final int canvasWidth = getProductViewContainer().getWidth() - totalBorder;
                final int canvasHeight = getProductViewContainer().getHeight() - totalBorder;

                List<Space> spaces = getCustomizeProduct().getSpaces();

                // Empty layers cannot be filled without photos, so the user is asked to complete
                // the design instead.
                if (getSelectedPhotos().isEmpty()) {
                    stop();
                    showCompleteDesignMessage();
                    return;
                }

                int layerCount = 0;
                for (Space space : spaces) {
                    layerCount += space.getImageLayersCount();
                }
                // Counts image layers across all pages; each callback lowers the counter, and the
                // one that brings it to zero redraws, stops the busy state and saves the design.
                final AtomicInteger pending = new AtomicInteger(layerCount);

                final LoadCallback callback = new LoadCallback() {
                    @Override
                    public void onComplete(boolean success) {
                        if (pending.decrementAndGet() == 0) {
                            getCustomizeProductView().postInvalidate();
                            stop();
                            saveDesignToCart();
                        }
                    }
                };

                for (Space space : spaces) {
                    // Each page gets its own scale for the canvas size, so photos are loaded at
                    // the size they will be drawn.
                    float scale = space.calculateGlobalScale(canvasWidth, canvasHeight);
                    space.setGlobalScale(scale);
                    for (Layer layer : space.getLayers()) {
                        if (layer.getType() == Layer.LayerType.IMAGE) {
                            if (layer.getContainer() == null) {
                                // Random index into the selected photos: with 4 photos, a random
                                // value of 0.76 gives index 3.
                                int i = (int) (Math.random() * getSelectedPhotos().size());
                                GenericPhoto photo = getSelectedPhotos().get(i);
                                layer.populateLayerWithImage(SuperActivityCustomize.this, photo, scale, callback);
                            } else {
                                // Layer already contains a photo
                                callback.onComplete(true);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the user, once the screen is resumed, to complete the design.
     */
    private void showCompleteDesignMessage() {
        // Deferred through runWhenResumed so the dialog is not shown while the screen is in the
        // background.
        runWhenResumed(new Runnable() {
            @Override
            public void run() {
                DialogFactory.showMessageDialog(
                        SuperActivityCustomize.this,
                        getString(R.string.complete_design)
                );
            }
        });
    }

    /**
     * Saves the current design as an item of the shopping cart and closes the activity.
     */
    private void saveDesignToCart() {
        // Once the activity is finishing, a second save is ignored.
        if (isFinishing()) {
            return;
        }

        customizeProduct.setProductPreviewBitmapUrl(productPreviewUrl);
        // The view holds the edited Space for the current page, so it is written back into the
        // design before the cart item is built.
        customizeProduct.getSpaces().set(currentPage, customizeProductView.getSpace());

        // For coasters of type 1, the intent's default, the current Space's quantity is set to the
        // product type's space count.
        if (ProductUtils.isCoaster(productType) &&
                getIntent().getIntExtra("PRODUCT_COASTERS_TYPE", 1) == 1) {
            customizeProductView.getSpace().setQuantity(
                    ProductUtils.getSpaceCount(productType)
            );
        }

        cancelPendingTasks();

        // The new cart item takes the current product, variant, design, color, preview URL and the
        // variant's price.
        CartItem cartItem = new CartItem(product, productVariant, customizeProduct, selectedColor,
                customizeProduct.getProductPreviewBitmapUrl(), 1, productVariant.getPriceInfo().getPrice(), 1);

        // Photos are stored as parallel name and JSON lists, the same form onResume reads back
        // when a cart item is edited again.
        Bundle bundle = Utils.getSelectedPhotosBundle(this);
        ArrayList<String> photoNames = new ArrayList<String>();
        ArrayList<String> photoJson = new ArrayList<String>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                photoNames.add(key);
                photoJson.add(((GenericPhoto) bundle.getParcelable(key)).toJson().toString());
            }
        }

        if (photoNames.size() != 0) {
            cartItem.setSelectedPhotosNames(photoNames);
            cartItem.setSelectedPhotosJson(photoJson);
        }

        // Editing replaces the entry at its old position and keeps its quantity; a new design is
        // appended.
        if (cartItemPosition != -1) {
            cartItem.setQuantity(getShoppingCart().removeItem(cartItemPosition).getQuantity());
            getShoppingCart().addItem(cartItem, cartItemPosition);
        } else {
            getShoppingCart().addItem(cartItem);
        }

        notifyCartChanged();

        // The analytics event is sent only for new designs, since this.cartItem is null when not
        // editing an existing entry.
        if (this.cartItem == null) {
            AnalyticsTracker2.trackEvent(this, productType, "Product saved to cart", null);
        }

        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        savingInProgress = false;
    }

    // Callback Methods

    private void onPhotoSelectionChanged(final GenericPhoto photo, final boolean selected) {
        // Called once per processed photo; only selected photos join selectedPhotos, but every
        // call counts toward ending the round.
        if (selected) {
            selectedPhotos.add(photo);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread so subclasses can update views from this callback.
                onPhotoChanged(photo, selected);
            }
        });

        // If last photo, dismiss the progress bar/dialog and invalidate customizeProductView
        pendingPhotoCount--;
        // Any photo reported unselected marks the round as changed; the last photo of the round
        // triggers onAllPhotosProcessed.
        photosChanged |= !selected;
        if (pendingPhotoCount == 0) {
            onAllPhotosProcessed();
        }
    }

    /**
     * Switch to the specified page index.
     *
     * @param page the page index
     */
    private void switchToPage(final int page) {
        // On a two-page product whose type has a back-side label, moving to page 1 first asks the
        // user; yes copies the current page's layers to the back and saves straight to the cart,
        // no just shows the back page.
        if (totalPages == 2 && page == 1 && StringUtils.isNotBlank(ProductUtils.getBackSideLabel(this, productType))) {
            runWhenResumed(new Runnable() {
                @Override
                public void run() {
                    DialogFactory.showConfirmDialog(
                            SuperActivityCustomize.this,
                            ProductUtils.getBackSideLabel(SuperActivityCustomize.this, productType),
                            new ConfirmDialog.Listener() {
                                @Override
                                public void onResult(DialogResult result, boolean yes) {
                                    if (yes) {
                                        copySpaceLayers(currentPage, page);
                                        blockAutoArrange = true;
                                    }
                                    if (yes) {
                                        saveDesignToCart();
                                    } else {
                                        currentPage = page;
                                        refreshCurrentPage();
                                    }
                                }
                            }
                    );
                }
            });
            return;
        }
        currentPage = page;
        refreshCurrentPage();
    }

    /**
     * With photo sources disabled, not adding photos, and no photo sources in this screen, the
     * activity just finishes; otherwise the selector opens with a copy of this intent's extras.
     */
    private void openPhotoSelector(boolean addMore) {
        if (getPIOConfig().isPhotosourcesDisabled() && !addMore && !getPIOConfig().isPhotoSourcesEnabledInCustomizeProduct()) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            Intent intent = new Intent(this, ActivitySelectPhotos.class);
            // These flags bring back an existing selector instance above which this screen was
            // started, rather than stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(getIntent());
            intent.putExtra("ADD_MORE_PHOTOS", addMore);
            intent.putExtra("PRODUCT_COASTERS_TYPE", 1);
            // Adding photos caps the selection at the design's total image layers and carries the
            // saved state, which onPostCreate restores when this screen is opened again.
            if (addMore) {
                intent.putExtra("MAX_NUMBER_OF_IMAGES_OVERRIDE", customizeProduct.getTotalImageLayersCount());
                intent.putExtra("PRODUCT_VARIANT_SKU", productVariant.getSku());
                Bundle instanceState = new Bundle();
                saveState(instanceState);
                intent.putExtra("INSTANCE_STATE", instanceState);
            }
            // The request code is matched in onActivityResult; when not adding photos this screen
            // closes right away.
            startActivityForResult(intent, 49153);
            if (!addMore) {
                finish();
            }
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * True when the fonts asset folder lists at least one name.
     */
    protected boolean hasFonts() {
        String[] fontAssetNames = getFontAssetNames();
        return fontAssetNames.length != 0;
    }

    /**
     * Lists the fonts asset folder once; an IOException or a null listing becomes an empty array,
     * so callers get a non-null result.
     */
    private String[] getFontAssetNames() {
        if (fontAssetNames == null) {
            AssetManager assets = getResources().getAssets();
            try {
                fontAssetNames = assets.list("fonts");
            } catch (IOException e) {}
            if (fontAssetNames == null) {
                fontAssetNames = new String[0];
            }
        }
        return fontAssetNames;
    }

    // Public methods

    public View getProductViewContainer() {
        return productViewContainer;
    }

    public CustomizeProductView getCustomizeProductView() {
        return customizeProductView;
    }

    protected View getTextEditorLayout() {
        return textEditorLayout;
    }

    public CartItem getCartItem() {
        return cartItem;
    }

    public Product getProduct() {
        return product;
    }

    public CustomizeProduct getCustomizeProduct() {
        return customizeProduct;
    }

    public List<GenericPhoto> getSelectedPhotos() {
        return selectedPhotos;
    }

    public View getProductOptionsView() {
        return productOptionsView;
    }

    public Spinner getPageTitlesSpinner() {
        return pageTitlesSpinner;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    // Other names the editors use

    protected Spinner getPageSpinner() { return getPageTitlesSpinner(); }

    protected View getBuildOptionsDrawer() { return getProductOptionsView(); }

    /** The text toolbar, shown while a text layer is edited. */
    protected View getProgressView() { return getTextEditorLayout(); }

    /**
     * Subclasses use this hook to capture the canvas preview before moving on, with the callback
     * told whether a preview was saved.
     */
    protected void onSaveBeforeNextPage(LoadCallback callback) { saveCanvasPreview(callback); }

    /**
     * Returns null when no text layer is focused.
     */
    protected EditText getFocusedEditText() {
        Layer layer = customizeProductView.getFocusedTextLayer();
        return layer == null ? null : layer.getEditText();
    }

    /** Busy from the start of an automatic fill until {@link #onPopulationFinished()}. */
    protected void prepareCanvas() { start(); }

    /**
     * Ends the busy state that prepareCanvas started.
     */
    protected void onPopulationFinished() { stop(); }

    /**
     * Activity deriving subclasses must implement this method to create a custom
     * adapter that displays available product options.
     *
     * @param productOptions A list of all product options
     * @return A BaseAdapter instance used for displaying product options
     */
    protected abstract BaseAdapter createOptionsAdapter(List<ProductBuildOption> productOptions);

    /**
     * Changes the page to canvas pageNumber
     *
     * @param page Index of canvas. Cannot be the current canvas, and must be >= 0 but < number of canvases
     */
    public void selectPage(final int page) {
        // Pages outside 0 to totalPages minus 1, and the current page, are ignored.
        if (page < 0 || page >= totalPages || page == currentPage) {
            return;
        }

        // Release focus on all layers. This will ensure all changes are recorded
        customizeProductView.releaseFocus();
        // Releasing focus records text edits and clearing the selection keeps selection marks out
        // of the preview captured below.
        customizeProductView.clearSelection();
        blockAutoArrange = false;

        // Save the popup preview image
        if (currentPage == 0) {
            // A preview is captured only when leaving page 0, so the cart thumbnail shows the
            // first page; the page switch runs whether or not capturing succeeded.
            saveCanvasPreview(new LoadCallback() {
                @Override
                public void onComplete(boolean success) {
                    recycleBitmaps();
                    switchToPage(page);
                }
            });

        } else {
            recycleBitmaps();
            switchToPage(page);
        }
    }

    /**
     * Saves the current canvas preview and calls the callback with whether a preview was created.
     */
    protected void saveCanvasPreview(final LoadCallback callback) {
        // Selection and resolution warnings are turned off while the drawing cache is built so
        // they don't appear in the preview, then restored; the FrameLayout parent, when there is
        // one, is cached too and becomes the preview.
        start();
        Layer selectedLayer = customizeProductView.getSelectedLayer();
        customizeProductView.clearSelection();
        customizeProductView.setDrawResolutionWarnings(false);

        customizeProductView.invalidate();
        customizeProductView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        customizeProductView.buildDrawingCache();

        if (customizeProductView.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) customizeProductView.getParent();
            parent.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            parent.buildDrawingCache();
        }

        customizeProductView.setDrawResolutionWarnings(true);
        customizeProductView.setSelectedLayer(selectedLayer);

        // The bitmap is written to storage on a background thread; the busy state ends and the
        // callback runs back on the UI thread.
        Utils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap thumbnail;
                    if (customizeProductView.getParent() instanceof FrameLayout) {
                        FrameLayout parent = (FrameLayout) customizeProductView.getParent();
                        thumbnail = parent.getDrawingCache();
                    } else {
                        thumbnail = customizeProductView.getDrawingCache();
                    }

                    // Cleared first so a failed save leaves null, which the callback reports as
                    // false.
                    productPreviewUrl = null;
                    productPreviewUrl = BitmapStorage.saveBitmap(SuperActivityCustomize.this, thumbnail);

                } catch (IOException e) {
                    e.printStackTrace();

                    // A failed save asks the user to complete the design, and the callback still
                    // runs from the finally block.
                    showCompleteDesignMessage();

                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stop();
                            if (callback != null) {
                                callback.onComplete(productPreviewUrl != null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Saves all data previously inputted into the app as a bundle for restoration
     * in {@link #restoreState(Bundle)}
     */
    public void saveState(Bundle instanceState) {
        // Bitmaps are stripped from the design before it is put into the bundle.
        instanceState.putInt("CURRENT_PAGE", currentPage);
        instanceState.putInt("TOTAL_PAGES", totalPages);
        instanceState.putInt("SELECTED_COLOR", selectedColor);

        if (customizeProduct != null) {
            customizeProduct.stripBitmaps();
        }

        instanceState.putParcelable("CUSTOMIZE_PRODUCT", customizeProduct);
        instanceState.putParcelable("PRODUCT", product);
        instanceState.putString("PRODUCT_PREVIEW_IMAGE_URL", productPreviewUrl);
        instanceState.putParcelable("PRODUCT_VARIANT", productVariant);
        instanceState.putBoolean("IS_PRODUCT_DATA_INITIALIZED", productDataInitialized);
        // isShown also reports false when a parent view is hidden.
        instanceState.putBoolean("IS_SPINNER_PRODUCT_PAGE_TITLES_VISIBLE", getPageTitlesSpinner().isShown());
        instanceState.putBoolean("IS_TOOLTIP_BALLOON_STARTED", tooltipBalloonStarted);
        instanceState.putBoolean("IS_TOOLTIP_BALLOON_FINISHED", tooltipBalloonFinished);
        instanceState.putBoolean("IS_TOOLTIP_BALLOON_FINISHED", tooltipBalloonFinished);
        instanceState.putBoolean("IS_BLOCK_AUTO_ARRANGE", blockAutoArrange);
    }

    protected abstract void onPhotoRemoved(GenericPhoto photo);

    protected abstract void onPhotoChanged(GenericPhoto photo, boolean selected);

    /**
     * Subclasses can override this to react to a layout choice; the default applies the option.
     */
    protected void selectBuildOption(ProductBuildOption option, boolean animate) {
        applyBuildOption(option, animate);
    }

    protected abstract void onPhotosUpdated(boolean photosChanged);

    protected abstract boolean onLayerSelected(Layer layer);

    // Public access methods

    /**
     * Determines if the text editor is visible.
     */
    protected boolean isTextEditorShown() {
        // Reads the live visibility of the text editor layout.
        return textEditorLayout.isShown();
    }

    /**
     * Rebuilds one button per Font, each showing the font's name in its own typeface and tagged
     * with the Font; clicks go to onClickTextFont.
     */
    protected void populateFontButtons() {
        if (textEditorLayout == null || fontContainer == null) {
            return;
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickTextFont(view);
            }
        };
        fontContainer.removeAllViews();
        // Integer division comes first, so a 1080-pixel screen gives 120 times 2, or 240 pixels,
        // and a 1000-pixel screen gives 111 times 2, or 222.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                Utils.getScreenWidth(this) / 9 * 2, LinearLayout.LayoutParams.MATCH_PARENT
        );
        for (Font font : Font.values()) {
            TextView button = (TextView) inflater.inflate(
                    R.layout.item_text_editor_font, fontContainer, false
            );
            button.setLayoutParams(layoutParams);
            button.setOnClickListener(clickListener);
            FontApplier.apply(button, font);
            button.setText(font.getDisplayName());
            button.setTag(font);
            fontContainer.addView(button);
        }
    }

    /**
     * Fills the current page's image layers with selected photos using buildRandomPhotoIndices,
     * then updates the country and currency views; with no photos it updates them at once.
     */
    public void fillImageLayers() {
        customizeProductView.startFadeOut();
        if (selectedPhotos.isEmpty()) {
            updateCountryAndCurrencyViews();
        } else {
            start();

            // One count per image layer; each layer's callback counts down, and the watcher thread
            // below stops waiting when all have loaded or its time runs out.
            final CountDownLatch latch = new CountDownLatch(
                    customizeProductView.getSpace().getImageLayersCount()
            );

            // Hides the loading indicator after at most two seconds per image layer,
            // but waits no less than ten seconds.
            Utils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        // With 3 image layers the wait is max(6, 10), or 10 seconds; with 8 layers
                        // it is 16 seconds.
                        int time = Math.max(customizeProductView.getSpace().getImageLayersCount() * 2, 10);
                        latch.await(time, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    stop();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateCountryAndCurrencyViews();
                        }
                    });
                }
            });

            LoadCallback callback = new LoadCallback() {
                @Override
                public void onComplete(boolean success) {
                    stop();
                    if (success) {
                        customizeProductView.postInvalidate();
                    }
                    latch.countDown();
                }
            };

            int i = 0;
            // photoMapping has getImageLayersCount() entries and is read in layer order through i.
            List<Integer> photoMapping = buildRandomPhotoIndices();
            for (Layer imageLayer : customizeProductView.getSpace().getLayers(Layer.LayerType.IMAGE)) {
                start();
                imageLayer.populateLayerWithImage(this, selectedPhotos.get(photoMapping.get(i)), customizeProductView.getGlobalScale(), callback);
                i++;
            }
        }
    }

    /**
     * Navigates to the previous page.
     */
    public void goToPreviousPage() {
        // Steps back over pages that are not editable, but stops at page 1, so page 0 is chosen
        // even when it is not editable; from page 3 with page 2 not editable it goes to page 1.
        int newPage = currentPage - 1;
        while (newPage > 0 && !customizeProduct.getSpaces().get(newPage).isEditable()) {
            newPage--;
        }
        selectPage(newPage);
    }

    /**
     * Add more photos before editing.
     */
    public void addMorePhotos() {
        openPhotoSelector(true);
    }

    /**
     * Shows a list of background options if the product supports them.
     */
    public void openBackgroundOptions() {
        // Background options exist only for fabric products; other types get a short notice.
        if (ProductUtils.isFabricProduct(productType)) {
            Intent optionsBackground = new Intent(this, ActivityOptionBackground.class);
            optionsBackground.putExtra("PRODUCT_ID", product.getId());
            optionsBackground.putExtra("PRODUCT_VARIANT_SKU", productVariant.getSku());
            optionsBackground.putExtra("PRODUCT_COLOR", selectedColor);
            // Its result is handled in onActivityResult, which reads the chosen color.
            startActivityForResult(optionsBackground, 49159);
        } else {
            Toast.makeText(getApplicationContext(), R.string.feature_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Changes the product layout.
     *
     * @return True if the product supports different layouts and there are multiple layouts available.
     */
    public boolean changeLayout() {
        // Calendars can't change layout, the back page of flat cards can't either, and one or no
        // build options leaves nothing to choose; otherwise the option grid opens.
        if (!ProductUtils.isNotCalendar(productType)) {
            Toast.makeText(getApplicationContext(), R.string.feature_not_available, Toast.LENGTH_SHORT).show();
            return false;

        } else if (productType == ProductType.FLAT_CARDS && currentPage == 1) {
            Toast.makeText(getApplicationContext(), R.string.cannot_change_back_page_layout, Toast.LENGTH_SHORT).show();
            return false;

        } else if (buildOptions.size() <= 1) {
            Toast.makeText(getApplicationContext(), R.string.single_layout_information, Toast.LENGTH_SHORT).show();
            return false;

        } else {
            showBuildOptions();
            return true;
        }
    }

    /**
     * @return Determines if there is a next page and the current product type supports previews for non-editable pages.
     */
    protected boolean hasNextPage() {
        // For flat cards, a next page counts only when it is editable.
        boolean hasNext = currentPage < totalPages - 1;
        if (hasNext && productType == ProductType.FLAT_CARDS) {
            return customizeProduct.getSpaces().get(currentPage + 1).isEditable();
        }
        return hasNext;
    }

    /**
     * Subclasses return the layout to be inflated and bound.
     *
     * @return ID of the layout to be inflated and bound
     */
    protected abstract int getLayoutId();

    @Override
    public void onColorSelected(int color) {
        // The color is stored as hex without alpha: 0xFF336699 becomes "ff336699", the substring
        // drops "ff", and the layer gets "#336699".
        Layer layer = getCustomizeProductView().getFocusedTextLayer();
        if (layer != null) {
            layer.getEditText().setTextColor(color);
            layer.setColor(String.format("#%s", Integer.toHexString(color).substring(2)));
        }
    }

    /**
     * @param savedInstanceState bundle object with previously saved data to be restored from
     */
    public void restoreState(Bundle savedInstanceState) {
        // Reads the same keys saveState writes; missing keys give 0, false or null.
        currentPage = savedInstanceState.getInt("CURRENT_PAGE");
        totalPages = savedInstanceState.getInt("TOTAL_PAGES");
        selectedColor = savedInstanceState.getInt("SELECTED_COLOR");
        customizeProduct = savedInstanceState.getParcelable("CUSTOMIZE_PRODUCT");
        product = savedInstanceState.getParcelable("PRODUCT");
        // The product type is derived from the product's ID. The product may be missing if state
        // was saved before the first fetch finished, and is then set once the fetch completes.
        if (product != null) {
            productType = ProductUtils.getProductTypeFromConfig(getPIOConfig(), product.getId());
        }
        productPreviewUrl = savedInstanceState.getString("PRODUCT_PREVIEW_IMAGE_URL");
        productVariant = savedInstanceState.getParcelable("PRODUCT_VARIANT");
        productDataInitialized = savedInstanceState.getBoolean("IS_PRODUCT_DATA_INITIALIZED");
        Utils.setVisible(
                savedInstanceState.getBoolean("IS_SPINNER_PRODUCT_PAGE_TITLES_VISIBLE"),
                getPageTitlesSpinner()
        );
        tooltipBalloonStarted = savedInstanceState.getBoolean("IS_TOOLTIP_BALLOON_STARTED");
        tooltipBalloonFinished = savedInstanceState.getBoolean("IS_TOOLTIP_BALLOON_FINISHED");
        blockAutoArrange = savedInstanceState.getBoolean("IS_BLOCK_AUTO_ARRANGE");
    }

    /**
     * Pillow and bag products replace only the current page's Space with the new option's Space;
     * other products replace the whole design, reset to page 0 and clear subclass caches.
     */
    protected void applyBuildOption(ProductBuildOption option, boolean animate) {
        if (ProductUtils.isPillowOrBag(productType)) {
            CustomizeProduct newCustomizeProduct = new CustomizeProduct(option);
            Space newSpace = newCustomizeProduct.getSpaces().get(currentPage);
            customizeProduct.getSpaces().set(currentPage, newSpace);

        } else {
            customizeProduct = new CustomizeProduct(option);
            totalPages = customizeProduct.getSpaces().size();
            clearCaches();

            if (cartItem == null) {
                // For a new design the layout names are stored on the intent; when none were
                // given, every page uses the first build option's name, so 3 pages give that name
                // three times.
                ArrayList<String> layoutNames = getIntent().getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES");
                if (layoutNames == null) {
                    String layoutName = buildOptions.get(0).getName();
                    layoutNames = new ArrayList<String>(totalPages);
                    for (int i = 0; i < totalPages; i++) {
                        layoutNames.add(layoutName);
                    }
                }
                // initProductData reads these names for new designs, and openPhotoSelector copies
                // them into the selector's intent.
                getIntent().putExtra("PRODUCT_BUILD_OPTION_NAMES", layoutNames);
            }
            currentPage = 0;
        }

        Utils.setVisible(false, productOptionsView);
        // The animate flag is passed on as the reset flag, so a choice made from the grid clears
        // blockAutoArrange.
        applyCustomizeProduct(customizeProduct, animate);
    }

    protected abstract void onBusyChanged(boolean isBusy);

    /**
     * Syncs the toolbar with a focused text layer: alignment icons follow the layer's alignments,
     * a null alignment leaves its icon unchanged, and the matching font button is highlighted.
     */
    public void updateTextToolbar(Layer layer) {

        if (layer.getFontHAlignment() != null) {
            switch (layer.getFontHAlignment()) {
                case LEFT:
                    horizontalAlignButton.setImageResource(R.drawable.button_text_align_left);
                    break;
                case CENTER:
                    horizontalAlignButton.setImageResource(R.drawable.button_text_align_center);
                    break;
                case RIGHT:
                    horizontalAlignButton.setImageResource(R.drawable.button_text_align_right);
                    break;
                default:
                    horizontalAlignButton.setImageResource(R.drawable.button_text_align_center);
                    break;
            }
        }
        if (layer.getFontVAlignment() != null) {
            switch (layer.getFontVAlignment()) {
                case TOP:
                    verticalAlignButton.setImageResource(R.drawable.button_text_align_top);
                    break;
                case MIDDLE:
                    verticalAlignButton.setImageResource(R.drawable.button_text_align_middle);
                    break;
                case BOTTOM:
                    verticalAlignButton.setImageResource(R.drawable.button_text_align_bottom);
                    break;
                default:
                    verticalAlignButton.setImageResource(R.drawable.button_text_align_middle);
                    break;
            }
        }

        if (fontContainer != null && layer.getFont() != null) {

            final HorizontalScrollView scrollView;
            if (fontContainer.getParent() instanceof HorizontalScrollView) {
                scrollView = (HorizontalScrollView) fontContainer.getParent();
            } else {
                scrollView = null;
            }

            for (int i = 0; i < fontContainer.getChildCount(); i++) {
                if (fontContainer.getChildAt(i) instanceof TextView) {
                    final TextView fontView = (TextView) fontContainer.getChildAt(i);
                    // Fonts are compared by identity with each button's tag, which
                    // populateFontButtons set to the Font.
                    if (layer.getFont() == fontView.getTag()) {
                        fontView.setTextColor(getResources().getColor(R.color.text_editor_font_selected));
                        if (scrollView != null) {
                            // Posted so the scroll runs after layout, when the button's left
                            // position is known.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.smoothScrollTo(fontView.getLeft(), 0);
                                }
                            });
                        }
                    } else {
                        ((TextView) fontContainer.getChildAt(i)).setTextColor(getResources().getColor(R.color.text_editor_font_default));
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the title bar.
     */
    public void setTitleBarVisible(boolean visible) {
        Utils.setVisible(visible, titleBar);
    }

    protected abstract CustomizeProductView.OnLayerDoubleTapListener createLayerEditListener();

    /**
     * A visibility time of 0, or a finished balloon, hides it; otherwise it is placed at 35
     * percent of the screen height, 672 pixels on a 1920-pixel screen.
     */
    protected void showTooltipBalloon(boolean forceShow) {
        if (tooltipBalloon != null) {
            final int visibilityTime = getPIOConfig().getDoubleTapBalloonVisibilityTime();
            if (tooltipBalloonFinished || visibilityTime == 0) {
                tooltipBalloon.setVisibility(View.GONE);
            } else {
                ((RelativeLayout.LayoutParams) tooltipBalloon.getLayoutParams()).topMargin =
                        (int) (0.35 * Utils.getScreenHeight(this));
                // forceShow shows the balloon and marks it started; without it, the balloon is
                // visible only if it was started earlier.
                if (forceShow) {
                    Utils.showView(this, tooltipBalloon);
                    tooltipBalloonStarted = true;
                } else {
                    Utils.setVisible(tooltipBalloonStarted, tooltipBalloon);
                }

                // A positive time schedules the hide after that many seconds, 5 giving 5000 ms,
                // replacing any earlier task; a negative time leaves the balloon up with no hide.
                if (visibilityTime > 0 && tooltipBalloonStarted) {
                    if (tooltipHideTask != null) {
                        tooltipBalloon.removeCallbacks(tooltipHideTask);
                    }
                    tooltipHideTask = new Runnable() {
                        @Override
                        public void run() {
                            // Locks the same monitor as onStop, then hides the balloon and marks
                            // it finished so it does not return on later resumes.
                            synchronized (tooltipBalloon) {
                                Utils.hideView(SuperActivityCustomize.this, tooltipBalloon);
                                tooltipBalloonFinished = true;
                                tooltipHideTask = null;
                            }
                        }
                    };
                    tooltipBalloon.postDelayed(tooltipHideTask, visibilityTime * 1000);
                }
            }
        }
    }

    protected abstract CustomizeProductView.OnLayerSingleTapListener createDragListener();

    protected abstract View.OnTouchListener createTouchListener();

    protected abstract CustomizeProductView.OnLayerFlingListener createColorListener();

    protected abstract void clearCaches();

    protected abstract void updateCountryAndCurrencyViews();

    protected abstract void updatePhotoSources();

    protected abstract void onLayoutUpdated();

    protected abstract void onCustomizeProductChanged();

    /**
     * A fresh adapter is set on each call, while the click listener is attached only the first
     * time.
     */
    public void showBuildOptions() {
        GridView gridview = (GridView) findViewById(R.id.gridview_product_options);
        gridview.setAdapter(createOptionsAdapter(buildOptions));
        if (gridview.getOnItemClickListener() == null) {
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    final ProductBuildOption option = (ProductBuildOption) parent.getItemAtPosition(position);
                    selectBuildOption(option, true);
                }
            });
        }
        Utils.setVisible(true, productOptionsView);
    }

    /**
     * Navigates to the next page.
     */
    public void goToNextPage() {
        // Skips pages that are not editable but stops at the last page, so the last page is chosen
        // even when it is not editable.
        int newPage = currentPage + 1;
        while (newPage < totalPages - 1 && !customizeProduct.getSpaces().get(newPage).isEditable()) {
            newPage++;
        }
        selectPage(newPage);
    }

    /**
     * Stops the loader and releases the current photo latch so a redraw thread waiting on it can
     * return, then recycles bitmaps.
     */
    public void cancelPendingTasks() {
        if (photoLoader != null) {
            photoLoader.cancel();
            if (photoLoadLatch != null) {
                photoLoadLatch.countDown();
            }
        }
        recycleBitmaps();
    }

    // Overrides

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the background-color screen, auto-arranging is blocked whatever the result; only
        // an OK result changes the color.
        if (requestCode == 49159) {
            blockAutoArrange = true;
            if (resultCode == RESULT_OK) {
                selectedColor = data.getIntExtra("PRODUCT_COLOR", -2);
            }
        } else if (requestCode == 49153) {
            // An OK result from the photo selector closes this screen too and passes OK to its own
            // caller.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes text editing, then steps to the previous page, and only on the first
        // page asks to leave.
        if (isTextEditorShown()) {
            customizeProductView.releaseFocus();
        } else if (currentPage != 0) {
            goToPreviousPage();
        } else {
            confirmLeave();
        }
    }

    // Click Listeners

    public void onClickBack(View view) {
        onBackPressed();
    }

    /**
     * Cycles horizontal alignment LEFT to CENTER to RIGHT and back to LEFT; any other value
     * becomes CENTER, and the layer, the icon and the edit text's gravity are updated together.
     */
    @SuppressLint("RtlHardcoded")
    /* FontHAlignment is set using absolute LEFT/RIGHT gravity rather than START/END */
    public void onClickTextAlignmentHorizontal(View view) {
        Layer layer = getCustomizeProductView().getFocusedTextLayer();
        if (layer != null) {
            EditText textLayerView = layer.getEditText();
            // The gravity is split by mask so only the horizontal part changes; for LEFT|TOP, LEFT
            // is cycled and TOP is kept.
            int horizontalAlign = textLayerView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            int verticalAlign = textLayerView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;

            switch (horizontalAlign) {
                case Gravity.CENTER_HORIZONTAL:
                    horizontalAlign = Gravity.RIGHT;
                    layer.setFontHAlignment(Layer.FontHAlignment.RIGHT);
                    horizontalAlignButton.setImageResource(R.drawable.button_text_align_right);
                    break;
                case Gravity.LEFT:
                    horizontalAlign = Gravity.CENTER_HORIZONTAL;
                    layer.setFontHAlignment(Layer.FontHAlignment.CENTER);
                    horizontalAlignButton.setImageResource(R.drawable.button_text_align_center);
                    break;
                case Gravity.RIGHT:
                    horizontalAlign = Gravity.LEFT;
                    layer.setFontHAlignment(Layer.FontHAlignment.LEFT);
                    horizontalAlignButton.setImageResource(R.drawable.button_text_align_left);
                    break;
                default:
                    horizontalAlign = Gravity.CENTER_HORIZONTAL;
                    layer.setFontHAlignment(Layer.FontHAlignment.CENTER);
                    horizontalAlignButton.setImageResource(R.drawable.button_text_align_center);
                    break;
            }

            textLayerView.setGravity(horizontalAlign | verticalAlign);
        }
    }

    /**
     * Cycles vertical alignment TOP to MIDDLE to BOTTOM and back to TOP; any other value becomes
     * MIDDLE, keeping the horizontal part of the gravity.
     */
    public void onClickTextAlignmentVertical(View view) {
        Layer layer = getCustomizeProductView().getFocusedTextLayer();
        if (layer != null) {
            EditText textLayerView = layer.getEditText();
            int horizontalAlign = textLayerView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            int verticalAlign = textLayerView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;

            switch (verticalAlign) {
                case Gravity.CENTER_VERTICAL:
                    verticalAlign = Gravity.BOTTOM;
                    layer.setFontVAlignment(Layer.FontVAlignment.BOTTOM);
                    verticalAlignButton.setImageResource(R.drawable.button_text_align_bottom);
                    break;
                case Gravity.TOP:
                    verticalAlign = Gravity.CENTER_VERTICAL;
                    layer.setFontVAlignment(Layer.FontVAlignment.MIDDLE);
                    verticalAlignButton.setImageResource(R.drawable.button_text_align_middle);
                    break;
                case Gravity.BOTTOM:
                    verticalAlign = Gravity.TOP;
                    layer.setFontVAlignment(Layer.FontVAlignment.TOP);
                    verticalAlignButton.setImageResource(R.drawable.button_text_align_top);
                    break;
                default:
                    verticalAlign = Gravity.CENTER_VERTICAL;
                    layer.setFontVAlignment(Layer.FontVAlignment.MIDDLE);
                    verticalAlignButton.setImageResource(R.drawable.button_text_align_middle);
                    break;
            }

            textLayerView.setGravity(horizontalAlign | verticalAlign);
        }
    }

    public void onClickTextClose(View view) {
        customizeProductView.releaseFocus();
    }

    /**
     * Resets the color of the button for the layer's current font, highlights the clicked button,
     * and applies its tagged Font to the layer and its edit text; views without a Font tag change
     * nothing.
     */
    public void onClickTextFont(View view) {
        Layer layer = getCustomizeProductView().getFocusedTextLayer();
        if (layer != null) {
            Font currFont = layer.getFont();
            if (fontContainer != null && currFont != null) {
                for (int i = 0; i < fontContainer.getChildCount(); i++) {
                    if (currFont == fontContainer.getChildAt(i).getTag() && fontContainer.getChildAt(i) instanceof TextView) {
                        ((TextView) fontContainer.getChildAt(i)).setTextColor(getResources().getColor(R.color.text_editor_font_default));
                        break;
                    }
                }
            }

            Font font = (Font) view.getTag();
            if (font != null) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.text_editor_font_selected));
                }

                EditText editView = layer.getEditText();
                layer.setFont(font);
                FontApplier.apply(editView, font);
            }
        }
    }

    /**
     * Grows the text by one pixel: the new pixel size is turned into sp, unscaled by the view's
     * global scale and rounded as the layer's size, and the edit text is then shown at that size
     * rescaled.
     */
    public void onClickTextZoomIn(View view) {
        Layer layer = getCustomizeProductView().getFocusedTextLayer();
        if (layer != null) {
            EditText textLayerView = layer.getEditText();
            float size = Utils.pxToSp(this, textLayerView.getTextSize() + 1);
            size = Utils.toUnscaledSize(size, customizeProductView.getGlobalScale());
            layer.setFontSize(Math.round(size));
            textLayerView.setTextSize(Utils.toScaledSize(layer.getFontSize(), customizeProductView.getGlobalScale()));
        }
    }

    public void onClickTextZoomOut(View view) {
        Layer layer = getCustomizeProductView().getFocusedTextLayer();
        if (layer != null) {
            EditText textLayerView = layer.getEditText();
            float textSizePx = Utils.pxToSp(this, textLayerView.getTextSize() - 1);
            textSizePx = Utils.toUnscaledSize(textSizePx, customizeProductView.getGlobalScale());
            // The size is changed only while the result stays above the unscaled equivalent of 2.
            if (textSizePx > Utils.toUnscaledSize(2, customizeProductView.getGlobalScale())) {
                layer.setFontSize(Math.round(textSizePx));
                textLayerView.setTextSize(Utils.toScaledSize(layer.getFontSize(), customizeProductView.getGlobalScale()));
            }
        }
    }

    /**
     * A single page must be full before saving; with several pages the first page that is not full
     * opens a dialog offering automatic filling or switching to that page, and the flag is cleared
     * so the user can try again.
     */
    public void finishDesign() {
        if (savingInProgress) {
            return;
        }
        savingInProgress = true;
        // Ensure all canvases have something
        if (getTotalPages() == 1) {
            if (!customizeProduct.getSpaces().get(0).isFull()) {
                DialogFactory.showMessageDialog(this, getString(R.string.complete_design));
                savingInProgress = false;
                return;
            }
        } else {
            for (int i = 0; i < customizeProduct.getSpaces().size(); i++) {
                if (!customizeProduct.getSpaces().get(i).isFull()) {
                    final int pageIndex = i;
                    DialogFactory.showActionDialog(this, new AutoPopulateDialogFragment.Listener() {
                        @Override
                        public void onAutoPopulate() {
                            autoPopulateLayers();
                            trackEvent("Populate Layout Auto");
                        }

                        @Override
                        public void onManualEntry() {
                            selectPage(pageIndex);
                            trackEvent("Populate Layout Manual");
                        }

                        @Override
                        public void onDismissed() {
                        }
                    });
                    savingInProgress = false;
                    return;
                }
            }
        }
        // Reached only when every page is full.
        saveDesignToCart();
    }

}
