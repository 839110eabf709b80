/*
 * Shows the photos picked for a print product as a list of spaces, lets the user change how many
 * copies of each photo go into the order, and saves the design to the shopping cart. onResume
 * reads the cart position from the intent. getSavedCurrency then either reuses a cart item or
 * fetches the product, its variants and its build options in one batch on a background thread.
 * clearCaches builds the CustomizeProduct, matches its spaces to the selected-photos bundle and
 * starts a preload thread, which measures a hidden row, downloads every photo and waits on a latch
 * before building the adapter. Each space keeps its overlay in layer 0 and its photo container in
 * layer 1. A static cache holds the product between instances until finish or a confirmed leave
 * clears it.
 */
package print.io;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.CustomizeProduct;
import print.io.beans.GenericPhoto;
import print.io.beans.Product;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.Space;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import print.io.piopublic.ProductType;

import unnamed.AnalyticsTracker2;
import unnamed.ApiRequests;
import unnamed.BatchCallback;
import unnamed.CartEmptyRunnable;
import unnamed.ConfirmDialog;
import unnamed.CustomizeListAdapter;
import unnamed.DialogFactory;
import unnamed.DialogResult;
import unnamed.ImageDownloader;
import unnamed.ImageFiles;
import unnamed.ImageLoader;
import unnamed.LeaveScreenTask;
import unnamed.LoadedImage;
import unnamed.LoadingIndicator;
import unnamed.PIOLogger;
import unnamed.PIOUtils;
import unnamed.PhotoSourceListener;
import unnamed.PausableSource;
import unnamed.ProductDialog;
import unnamed.ProductUtils;
import unnamed.ResponseCallback;
import unnamed.StringUtils;

public class ActivityCustomizeList extends ActivitySideMenu {

    static final PIOLogger LOG = new PIOLogger(new Class[] {ActivityCustomizeList.class});

    /**
     * Static, so every instance of this screen shares it. While its reset flag is true,
     * clearCaches stores the product it just built here; after that, clearCaches uses the cached
     * product in place of a new build.
     */
    private static ActivityCustomizeList.ProductCache sCache = new ActivityCustomizeList.ProductCache();

    /**
     * Passed unchanged to the CartItem constructor in addToCart.
     */
    private int cartIndex = -1;

    /**
     * Index of the cart entry being edited, read from the CART_ITEM_POSITION extra in onResume; -1
     * means a new design. It is set back to -1 after the entry is replaced or removed, so the same
     * slot is not touched twice.
     */
    private int cartItemPosition = -1;

    /**
     * Futures of the thumbnail loads started by the download listener; onPause cancels them and
     * empties the list.
     */
    private List<Future<?>> pendingTasks = new ArrayList();

    /**
     * The thread that measures the layout and waits for downloads. Interrupting it in onPause
     * makes downloadLatch.await throw, so the thread ends without building the adapter.
     */
    private Thread preloadThread;

    private ListView listView;

    private TextView quantityText;

    /**
     * Created in updatePhotoSources. Started before the downloads and stopped once the download
     * latch opens.
     */
    private LoadingIndicator pageManager;

    private CustomizeListAdapter customizeAdapter;

    /**
     * Groups the product, variant and build-option requests so onFinish runs after all of them. It
     * is cancelled before a new fetch and in onPause.
     */
    private BatchCallback batchCallback;

    private ImageDownloader photoLoader;

    private Intent launchIntent;

    /**
     * Set only when the batch returns all three pieces of data. onNewIntent clears it so the next
     * onResume fetches again.
     */
    private boolean dataFetched;

    private ProductType productType;

    private CustomizeProduct customizeProduct;

    /**
     * Created with one count per photo in collectPhotos. Every path of the download listener
     * counts it down exactly once, which lets the preload thread continue.
     */
    private CountDownLatch downloadLatch;

    /**
     * Set by any failed download or decode, and reported by a single toast once all downloads are
     * done.
     */
    private boolean downloadFailed;

    /**
     * Set once the user confirms leaving; thumbnail callbacks that finish later skip their work on
     * the space.
     */
    private boolean leaving;

    /**
     * viewWidth and viewHeight come from the sticker image of the hidden measuring row. They size
     * both the generated thumbnails and the transform matrix.
     */
    private int viewWidth;

    private int viewHeight;

    /**
     * thumbWidth and thumbHeight are the measured size of the overlay image; they are passed on to
     * the adapter.
     */
    private int thumbWidth;

    private int thumbHeight;

    /**
     * Smaller of the two view-to-layer ratios, so the whole image layer fits inside the view.
     */
    private float thumbScale;

    /**
     * Target size passed to ImageLoader when a photo is decoded for its thumbnail.
     */
    private int thumbnailSize;

    /**
     * Keeps the layout measurement to one run per instance, because the hidden row is hidden after
     * the first measurement.
     */
    private boolean layoutMeasured;

    private View headerView;

    /**
     * Object returned by clone() on the cart entry being edited, or null for a new design. It
     * decides where the product data comes from and whether removing spaces may close the screen.
     */
    private CartItem cartItem;

    /**
     * product, productVariant and buildOptions are filled in by the API callbacks, or taken from
     * cartItem in clearCaches.
     */
    Product product;

    ProductVariant productVariant;

    List<ProductBuildOption> buildOptions;

    /**
     * Stops a second tap from adding the design twice. It is cleared only on the early return for
     * missing data; otherwise the activity finishes.
     */
    private boolean orderPending = false;

    /**
     * Called from the adapter's row selection and after confirming a minus tap; it always
     * refreshes.
     */
    private void removeSpaceAt(int position) {
        removeSpaceAndRefresh(position, true);
    }

    /**
     * Removes one space together with its photo, and keeps the stored selection in step with it.
     * It reads the photo's index before the removal so that later photos can be shifted down.
     */
    private void removeSpaceAndRefresh(int index, boolean refresh) {
        Space space = (Space) customizeProduct.getSpaces().get(index);
        Layer imageLayer = space.getLayers().get(1);
        LayerImageContainer container = imageLayer.getContainer();
        // Index of the photo being removed, used below to close the gap in the numbering.
        int indexOfPhoto = container.photoData.getIndexOfPhoto();

        // Sync up the photo collection.
        Bundle selectedPhotos = PIOUtils.getSelectedPhotos(this);
        // The bundle is keyed by image URL, so this drops the photo from the shared selection.
        selectedPhotos.remove(container.photoData.getImageUrl());

        // Shifts later photos down by one so the indices stay contiguous. For example, removing
        // index 2 out of 0 to 4 turns 3 and 4 into 2 and 3, and the sort in syncPhotos keeps its
        // order.
        for (String key : selectedPhotos.keySet()) {
            GenericPhoto genericPhoto = (GenericPhoto) selectedPhotos.get(key);
            if (genericPhoto.getIndexOfPhoto() > indexOfPhoto) {
                genericPhoto.setIndexOfPhoto(genericPhoto.getIndexOfPhoto() - 1);
            }
        }

        // Writes the changed bundle back so the picker and later syncs see it.
        PIOUtils.setSelectedPhotos(this, selectedPhotos);

        // Set current intent to old one.
        setIntent(launchIntent);

        // Release the bitmap.
        PIOUtils.recycleBitmap(container.bitmap);
        // Recycled first, then the reference is dropped so nothing draws a recycled bitmap.
        container.bitmap = null;

        // Removed only after the container has been read and released above.
        customizeProduct.getSpaces().remove(index);

        if (refresh) {
            // The list is empty now.
            if (customizeProduct.getTotalQuantity() == 0) {
                // If this is coming from the cart, exit out.
                if (cartItemPosition != -1) {
                    // When editing a cart entry, an empty design removes that entry and closes the
                    // screen with RESULT_OK.
                    getShoppingCart().removeItem(cartItemPosition);
                    notifyCartChanged();
                    cartItemPosition = -1;

                    setResult(Activity.RESULT_OK);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                } else {
                    // A new design with no photos left goes back to the picker; passing false also
                    // finishes this screen.
                    openPhotoPicker(false);
                }
            }
        }

        // Posted to the UI thread because download callbacks on worker threads can also land here.
        // The adapter may not exist yet while downloads are still running.
        PIOUtils.postToUi(this, new Runnable() {
            @Override
            public void run() {
                if (customizeAdapter != null) {
                    customizeAdapter.notifyDataSetChanged();
                }
                updateQuantityText();
            }
        });
    }

    /**
     * Matches the list of spaces to the selected-photos bundle. It drops spaces whose photo is no
     * longer selected, updates the ones that remain, adds spaces for new photos up to the limit,
     * then sorts by photo index and shares out the quantities again. A null bundle leaves an empty
     * selection, which removes every space.
     */
    private void syncPhotos(Bundle selectedPhotos) {
        List<GenericPhoto> selectedPhotoList = new ArrayList<GenericPhoto>();
        if (selectedPhotos != null) {
            for (String key : selectedPhotos.keySet()) {
                selectedPhotoList.add((GenericPhoto) selectedPhotos.getParcelable(key));
            }
        }

        // Remove photos that have been removed
        for (Iterator<Space> it = customizeProduct.getSpaces().iterator(); it.hasNext();) {
            Space space = it.next();
            Layer imageLayer = space.getLayers().get(1);
            LayerImageContainer container = imageLayer.getContainer();

            // A space is removed if it has no container, has no photo, or holds a URL that is not
            // in the selection.
            if (container == null || container.photoData == null || GenericPhoto.findByImageUrl(selectedPhotoList, container.photoData.getImageUrl()) == null) {
                it.remove();
            }
        }

        // Add photos that have been added
        int maxImageCount = ProductUtils.isPrintProduct(productType) ? Integer.MAX_VALUE : getMaxImageCount();
        for (GenericPhoto allPhoto : selectedPhotoList) {
            boolean found = false;
            for (Iterator<Space> it = customizeProduct.getSpaces().iterator(); it.hasNext();) {
                Space space = it.next();
                Layer imageLayer = space.getLayers().get(1);
                LayerImageContainer container = imageLayer.getContainer();

                if (container == null || container.photoData == null) continue;
                // The match is by URL. The space then takes the bundle's GenericPhoto object,
                // whose index may have changed.
                if (container.photoData.getImageUrl().equals(allPhoto.getImageUrl())) {
                    found = true;
                    container.photoData = allPhoto;
                    break;
                }
            }

            if (!found && maxImageCount > customizeProduct.getSpacesWithPhotosCount()) {
                // A new space is a clone of the template with a fresh container, so no matrix or
                // bitmap from another space is shared.
                Space space = (Space) customizeProduct.getSpaceTemplate().clone();
                Layer imageLayer = space.getLayers().get(1);
                LayerImageContainer container = new LayerImageContainer();
                container.photoData = allPhoto;
                imageLayer.setContainer(container);
                customizeProduct.getSpaces().add(space);
            }
        }

        // Spaces with no container or no photo sort first; the rest follow in ascending photo
        // index.
        Collections.sort(customizeProduct.getSpaces(), new Comparator<Space>() {
            public int compareSpaces(Space space1, Space space2) {
                Layer imageLayer1 = space1.getLayers().get(1);
                Layer imageLayer2 = space2.getLayers().get(1);

                LayerImageContainer container1 = imageLayer1.getContainer();
                LayerImageContainer container2 = imageLayer2.getContainer();

                if (container1 == null && container2 == null) {
                    return 0;
                } else if (container1 == null) {
                    return -1;
                } else if (container2 == null) {
                    return 1;
                } else if (container1.photoData == null && container2.photoData == null) {
                    return 0;
                } else if (container1.photoData == null) {
                    return -1;
                } else if (container2.photoData == null) {
                    return 1;
                } else {
                    // The indices are small non-negative positions, so subtracting them gives the
                    // order without overflow.
                    return container1.photoData.getIndexOfPhoto() - imageLayer2.getContainer().photoData.getIndexOfPhoto();
                }
            }

            @Override
            public int compare(Space object1, Space object2) {
                return compareSpaces(object1, object2);
            }

        });

        // Re-assign quantities now that spaces have changed.
        customizeProduct.normalizeLayerQuantities(getMaxImageCount());
    }

    /**
     * Used when a download fails. Refresh is off when editing a cart entry, so a failed image
     * there can never remove the cart entry or close the screen.
     */
    private void removeSpace(Space space) {
        removeSpaceAndRefresh(customizeProduct.getSpaces().indexOf(space), cartItem == null);
    }

    /**
     * If photo sources are turned off, this simply finishes back to the previous screen. Otherwise
     * it opens the picker with the current extras, the add-more flag and the variant SKU. Only
     * when not adding to the existing photos does it finish this screen, so that the picker
     * replaces it.
     */
    private void openPhotoPicker(boolean addToExistingImages) {
        if (getPIOConfig().isPhotosourcesDisabled()) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }else {
            Intent intent = new Intent(this, ActivitySelectPhotos.class);
            // With these flags an existing picker instance is brought forward and the activities
            // above it are cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(getIntent());
            intent.putExtra("ADD_MORE_PHOTOS", addToExistingImages);
            intent.putExtra("PRODUCT_VARIANT_SKU", productVariant.getSku());
            startActivityForResult(intent, 49153);

            if (!addToExistingImages) {
                finish();
            }

            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

    }

    /**
     * True when the view is landscape and the bitmap is portrait. For example, a 300x200 view and
     * a 100x150 bitmap give true.
     */
    private static boolean needsRotation(Bitmap bitmap, int viewWidth, int viewHeigt) {
        return viewWidth > viewHeigt && bitmap.getWidth() < bitmap.getHeight();
    }

    /**
     * Draws the source bitmap through the container's matrix onto a new ARGB bitmap of the given
     * size, so the thumbnail shows the same crop as the list row.
     */
    private static Bitmap createThumbnail(Bitmap bitmap, int width, int height, LayerImageContainer container) {
        Bitmap thumbnailBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumbnailBitmap);
        canvas.drawBitmap(bitmap, container.matrix, null);
        return thumbnailBitmap;
    }

    /**
     * Releases heavy resources: it cancels downloads, strips bitmaps from the product, recycles
     * the adapter and asks for garbage collection. Called from onDestroy and after a confirmed
     * leave.
     */
    private void getSavedCountry() {
        if (photoLoader != null) photoLoader.cancel();
        if (customizeProduct != null) customizeProduct.stripBitmaps();
        if (customizeAdapter != null) customizeAdapter.recycle();
        System.gc();
    }

    /**
     * Does nothing once the data has been fetched. A cart edit goes straight to clearCaches on the
     * calling thread; otherwise the data is fetched on a background thread.
     */
    private void getSavedCurrency() {
        if (!dataFetched) {
            // Coming from the shopping cart?
            if (cartItem != null) {
                clearCaches();
                return;
            }

            PIOUtils.startThread(new Runnable() {
                @Override
                public void run() {
                    start();
                    // Any earlier batch is cancelled so its callbacks cannot overwrite the new
                    // fetch.
                    PIOUtils.cancelBatch(batchCallback);

                    // On failure an error dialog is shown, and only while the activity is still
                    // active.
                    if (!loadCountryAndCurrency()) {
                        stop();
                        if (isActive()) {
                            DialogFactory.showFetchErrorDialog(ActivityCustomizeList.this);
                        }
                        return;
                    }

                    boolean productOptionsSkipped = getIntent().getBooleanExtra("PRODUCT_OPTIONS_SKIPPED", false);
                    final int productId = getIntent().getIntExtra("PRODUCT_ID", -1);
                    // A product ID is required; without one the screen closes.
                    if (productId == -1) {
                        LOG.error("Product ID must be defined for this activity.");
                        finish();
                        return;
                    }

                    // If the user skipped the product options, there will be no product variant SKU to validate with.
                    final String sku = getIntent().getStringExtra("PRODUCT_VARIANT_SKU");
                    // A SKU is required unless the options screen was skipped, in which case the
                    // first variant is used.
                    if (!productOptionsSkipped && StringUtils.isBlank(sku)) {
                        LOG.error("Product variant SKU must be defined.");
                        finish();
                        return;
                    }

                    batchCallback = new BatchCallback(ActivityCustomizeList.this) {
                        @Override
                        public void onStart() {
                            finish();
                        }

                        @Override
                        public void onFinish() {
                            // All three results must be present; any missing one shows the fetch
                            // error and leaves dataFetched false.
                            if (product == null || productVariant == null || PIOUtils.isEmpty(buildOptions)) {
                                DialogFactory.showFetchErrorDialog(ActivityCustomizeList.this);
                                LOG.error("Something was not fetched by batch API call.");
                                return;
                            }

                            LOG.info("Data fetched successfully.");
                            dataFetched = true;
                            clearCaches();
                        }
                    };

                    ApiRequests.requestProduct(batchCallback, ActivityCustomizeList.this, new ResponseCallback<Product>() {
                        @Override
                        public void onResponse(Product product) {
                            ActivityCustomizeList.this.product = product;
                        }
                    });

                    // The variant is chosen by SKU, or is the first one when no SKU was given.
                    // Build options are requested inside the same batch only after a variant is
                    // found, so a SKU that matches nothing leaves buildOptions empty and onFinish
                    // reports the error.
                    ApiRequests.requestProductVariants(productId, batchCallback, ActivityCustomizeList.this, new ResponseCallback<ProductVariantsResponse>() {
                        @Override
                        public void onResponse(ProductVariantsResponse productVariantsResponse) {
                            if (!productVariantsResponse.getProductVariants().isEmpty()) {
                                if (StringUtils.isNotBlank(sku)) {
                                    productVariant = ProductVariant.findBySku(productVariantsResponse.getProductVariants(), sku);
                                } else {
                                    productVariant = productVariantsResponse.getProductVariants().get(0);
                                }

                                if (productVariant != null) {
                                    ApiRequests.requestBuildOptions(productVariant.getSku(), batchCallback, ActivityCustomizeList.this, new ResponseCallback<List<ProductBuildOption>>() {
                                        @Override
                                        public void onResponse(List<ProductBuildOption> buildOptions) {
                                            ActivityCustomizeList.this.buildOptions = buildOptions;
                                        }
                                    });
                                }
                            }
                        }
                    });

                    batchCallback.start();
                    stop();
                }
            });
        }
    }

    /**
     * Builds the working state once the data is ready. It sets the product, type, variant and
     * CustomizeProduct from the cart item or from the fetched data, applies the static cache,
     * fills the header, syncs the spaces and starts the preload thread. It needs product to be
     * non-null.
     */
    final void clearCaches() {
        // Saved so removeSpaceAndRefresh can restore it.
        launchIntent = getIntent();

        if (cartItem != null) {
            product = cartItem.getProduct();
            productType = ProductUtils.getProductTypeFromConfig(getPIOConfig(), product.getId());
            productVariant = cartItem.getProductVariant();
            customizeProduct = cartItem.getCustomizeProduct();
            // Reinit photoCollection from cart data
            if (PIOUtils.getSelectedPhotos(this) == null) {
                Bundle bundle = new Bundle();
                for (int i = 0; i < cartItem.getSelectedPhotosNames().size(); i++) {
                    try {
                        JSONObject json = new JSONObject(cartItem.getSelectedPhotosJson().get(i));
                        GenericPhoto genericPhoto = new GenericPhoto(json);
                        bundle.putParcelable(cartItem.getSelectedPhotosNames().get(i), genericPhoto);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                PIOUtils.setSelectedPhotos(this, bundle);
            }
        } else {
            productType = ProductUtils.getProductTypeFromConfig(getPIOConfig(), product.getId());
            // Built from the variant and build options, plus the option names and the coaster type
            // from the intent; the coaster type defaults to 1.
            customizeProduct = ProductUtils.createCustomizeProduct(productType, productVariant, buildOptions, launchIntent.getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"), launchIntent.getIntExtra("PRODUCT_COASTERS_TYPE", 1));
        }

        // The first build after a clear is cached. A later call, for example after another
        // onResume, takes the cached product so the user's quantity edits survive.
        if (sCache.reset) {
            sCache.customizeProduct = customizeProduct;
            sCache.reset = false;
        } else {
            customizeProduct = sCache.customizeProduct;
        }

        TextView textviewProductInfo = (TextView) headerView.findViewById(R.id.textview_product_info);
        // Coasters hide the header note, thick prints show the white-border note, and every other
        // type shows the random-order note.
        if (ProductUtils.isCoaster(productType)) {
            textviewProductInfo.setVisibility(View.GONE);
        } else if (productType == ProductType.THICK_PRINTS) {
            textviewProductInfo.setText(R.string.images_print_with_white_border);
            textviewProductInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_images_print_with_white_border, 0, 0, 0);
        } else {
            textviewProductInfo.setText(R.string.images_print_in_random_order);
            textviewProductInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_images_print_in_random_order, 0, 0, 0);
        }

        syncPhotos(PIOUtils.getSelectedPhotos(this));
        updateQuantityText();

        pageManager.start();

        preloadThread = PIOUtils.startThread(new Runnable() {
            @Override
            public void run() {
                if (!layoutMeasured) {
                    updateCountryAndCurrencyViews();
                    layoutMeasured = true;
                }

                List<GenericPhoto> photos = collectPhotos();
                // A design with no photos gives a count of zero, so await returns at once.
                downloadLatch = new CountDownLatch(photos.size());

                photoLoader.enqueue(photos);

                try {
                    downloadLatch.await();

                    // Stops here if the activity went away while downloads were still running.
                    if (!isActive()) return;

                    pageManager.stop();

                    // The adapter touches the ListView, so it is built on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadFailed) {
                                Toast.makeText(ActivityCustomizeList.this, getString(R.string.image_failed_to_download), Toast.LENGTH_LONG).show();
                            }
                            createAdapter();
                        }
                    });

                    PIOUtils.startThread(new CartEmptyRunnable(ActivityCustomizeList.this));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        trackScreen();
    }

    /**
     * Measures the hidden row and blocks the calling thread until a pre-draw reports a size that
     * is not zero. The listener runs on the UI thread, so calling this on the UI thread would
     * block the very pre-draw it waits for; it is called from preloadThread.
     */
    private void updateCountryAndCurrencyViews() {
        final CountDownLatch viewLatch = new CountDownLatch(1);

        Space space = customizeProduct.getSpaceTemplate();
        final Layer overlayLayer = space.getLayers().get(0);
        final Layer imageLayer = space.getLayers().get(1);
        final View dummyItem = findViewById(R.id.dummy_list_item);
        final CustomizeListAdapter.ViewHolder holder = new CustomizeListAdapter.ViewHolder(dummyItem, overlayLayer, imageLayer, null);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dummyItem.requestLayout();
                holder.stickerImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        viewWidth = holder.stickerImage.getMeasuredWidth();
                        viewHeight = holder.stickerImage.getMeasuredHeight();
                        thumbWidth = holder.overlayImage.getMeasuredWidth();
                        thumbHeight = holder.overlayImage.getMeasuredHeight();
                        // For example, a 300x200 view and a 600x500 layer give min(0.5, 0.4) =
                        // 0.4.
                        thumbScale = Math.min((float) viewWidth/imageLayer.getWidth(), (float) viewHeight/imageLayer.getHeight());

                        // A zero size means layout has not really happened yet; the latch is left
                        // closed and the listener stays for the next pass.
                        if (viewWidth != 0 && viewHeight != 0) {
                            viewLatch.countDown();
                        } else {
                            return true;
                        }

                        // Removed after the first measured pre-draw so the measurement runs once
                        // and the helper row is then hidden.
                        holder.stickerImage.getViewTreeObserver().removeOnPreDrawListener(this);
                        PIOUtils.setVisible(false, dummyItem);

                        return true;
                    }
                });
            }
        });

        try {
            viewLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the loading indicator and the photo downloader. Its listener finds the space for
     * each downloaded photo by URL. If no local thumbnail exists yet, it decodes the photo, sets
     * the container's size or transform, renders a thumbnail at view size and saves its path. On
     * failure it removes the space. Every path counts the latch down once.
     */
    private void updatePhotoSources() {
        pageManager = new PausableSource(this);

        photoLoader = new ImageDownloader(this, getPIOConfig().getPhotoSources());
        photoLoader.setListener(new PhotoSourceListener(this, this) {
            @Override
            public void onPhotoDownloaded(final GenericPhoto allPhotos, boolean success) {
                // Locks on the listener object so callbacks for different photos update spaces one
                // at a time.
                synchronized (this) {
                    Space space = Space.findSpaceByPhotoUrl(customizeProduct.getSpaces(), allPhotos.getImageUrl());
                    if (success) {
                        Layer imageLayer = space.getLayers().get(1);
                        final LayerImageContainer container = imageLayer.getContainer();
                        String imagePath = ImageFiles.getImagePath(ActivityCustomizeList.this, container.photoData);
                        boolean hasThumbnail = ImageFiles.exists(container.photoData.getLocalThumbnailUrl());
                        if (!hasThumbnail) {
                            pendingTasks.add(ImageLoader.load(ActivityCustomizeList.this, imagePath, thumbnailSize, new ImageLoader.OnImageLoadListener() {
                                @Override
                                public void onImageLoadComplete(boolean isProcessed, final LoadedImage loadedImage) {
                                    if (isActive() && !leaving) {
                                        if (loadedImage != null) {
                                            // An identity matrix means the photo has never been
                                            // placed, so it gets a centered cover transform. A
                                            // matrix that already exists, such as one from a cart
                                            // item, is kept and only the sizes are updated.
                                            if (container.matrix.isIdentity()) {
                                                applyImageTransform(container, loadedImage);
                                            } else {
                                                applyImageSize(container, loadedImage);
                                            }

                                            try {
                                                Bitmap bitmap = createThumbnail(loadedImage.getBitmap(), viewWidth, viewHeight, container);
                                                String path = ImageFiles.saveBitmap(ActivityCustomizeList.this, bitmap);
                                                container.photoData.setLocalThumbnailUrl(path);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            LOG.error("Bitmap is null:" + allPhotos.getImageUrl());
                                            downloadFailed = true;
                                            removeSpace(space);
                                        }
                                    }

                                    // Runs whether or not the screen is still active, so the
                                    // bitmap is freed and the preload thread is never left
                                    // waiting.
                                    PIOUtils.recycleImage(loadedImage);
                                    downloadLatch.countDown();
                                }
                            }));
                        } else {
                            // A photo with an existing thumbnail needs no decode, so it only
                            // releases its count.
                            downloadLatch.countDown();
                        }
                    } else {
                        LOG.error("Error downloading image:" + allPhotos.getImageUrl());
                        downloadFailed = true;
                        removeSpace(space);
                        downloadLatch.countDown();
                    }
                }
            }
        });
    }

    /**
     * Gathers the photo of every space that has a container and a photo, in space order; the
     * result sets the latch count.
     */
    private List<GenericPhoto> collectPhotos() {
        List<GenericPhoto> genericPhotoList = new ArrayList<GenericPhoto>();
        for (Space collage : customizeProduct.getSpaces()) {
            Layer imageLayer = collage.getLayers().get(1);
            if (imageLayer.getContainer() != null) {
                GenericPhoto photos = imageLayer.getContainer().photoData;
                if (photos != null) {
                    genericPhotoList.add(photos);
                }
            }
        }
        return genericPhotoList;
    }

    /**
     * Shares out the quantities again and builds the adapter with the sizes measured earlier.
     * Selecting a row removes its space.
     */
    private void createAdapter() {
        customizeProduct.normalizeLayerQuantities(getMaxImageCount());
        customizeAdapter = new CustomizeListAdapter(this, new CustomizeListAdapter.Listener() {
            @Override
            public void onSpaceSelected(int index) {
                removeSpaceAt(index);
            }
        }, productType, customizeProduct, viewWidth, viewHeight, thumbWidth, thumbHeight, thumbScale);
        listView.setAdapter(customizeAdapter);
    }

    /**
     * Coasters use the fixed space count for their type in place of the variant's maximum.
     */
    private int getMaxImageCount() {
        int maxImages = productVariant.getMaxImages();
        if (ProductUtils.isCoaster(productType)) {
            maxImages = ProductUtils.getSpaceCount(productType);
        }
        return maxImages;
    }

    /**
     * Hands out the missing copies round-robin. For example, 3 spaces, a maximum of 8 and a total
     * of 3 give 5 increments to spaces 0, 1, 2, 0 and 1.
     */
    private void fillSpacesToMax() {
        final int size = customizeProduct.getSpaces().size();
        final int quantity = getMaxImageCount() - customizeProduct.getTotalQuantity();
        for (int i = 0; i < quantity; i++) {
            customizeProduct.getSpaces().get(i % size).incrementQuantity();
        }
    }

    /**
     * Saves the design on a background thread. When editing, the old entry is removed first and
     * the new one is put back in the same slot; otherwise the item is appended. The screen then
     * finishes with RESULT_OK once the loading indicator hides.
     */
    private void addToCart() {
        if (orderPending) return;
        orderPending = true;

        start();

        PIOUtils.startThread(new Runnable() {
            @Override
            public void run() {
                // Removed before the null check, so an edited entry is out of the cart even if the
                // method returns early.
                if (cartItemPosition != -1) {
                    getShoppingCart().removeItem(cartItemPosition);
                }

                if (product == null || productVariant == null || customizeProduct == null) {
                    orderPending = false;
                    return;
                }

                int quantity = 1;
                // Only these three types count each copy as a cart unit; every other type is one
                // unit however many photos it holds.
                if (productType == ProductType.METAL_MAGNETS || productType == ProductType.PRINTS || productType == ProductType.PROFESSIONAL_PRINTS) {
                    quantity = customizeProduct.getTotalQuantity();
                }

                // Coasters pass 4 items per product; every other type passes -1.
                int numberOfItemsPerProduct = ProductUtils.isCoaster(productType) ? 4 : -1;
                CartItem cartItem = new CartItem(product, productVariant, customizeProduct, cartIndex, customizeAdapter.buildCartIconData(),
                        quantity, productVariant.getPriceInfo().getPrice(), numberOfItemsPerProduct);

                Bundle selectedPhotos = PIOUtils.getSelectedPhotos(ActivityCustomizeList.this);
                ArrayList<String> names = new ArrayList<String>();
                ArrayList<String> photoDatas = new ArrayList<String>();
                if (selectedPhotos != null) {
                    for (String key : selectedPhotos.keySet()) {
                        names.add(key);
                        photoDatas.add(((GenericPhoto) selectedPhotos.getParcelable(key)).toJson().toString());
                    }
                }

                // The photo lists are attached only when there is a selection, in the same
                // parallel form that clearCaches reads back.
                if (names.size() != 0) {
                    cartItem.setSelectedPhotosNames(names);
                    cartItem.setSelectedPhotosJson(photoDatas);
                }

                if (cartItemPosition != -1) {
                    getShoppingCart().addItem(cartItem, cartItemPosition);
                    cartItemPosition = -1;
                } else {
                    getShoppingCart().addItem(cartItem);
                }

                notifyCartChanged();

                // Only new designs are tracked as saved, not edits of an existing cart entry.
                if (ActivityCustomizeList.this.cartItem == null) {
                    AnalyticsTracker2.trackProductEvent(ActivityCustomizeList.this, productType, "Product saved to cart", null);
                }

                hideLoading(new LoadingIndicator.Callback() {
                    @Override
                    public void onStateChanged(boolean inBatchMode) {
                        setResult(Activity.RESULT_OK);
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
            }
        });
    }

    /**
     * Picks the plural resource by product type and shows the total copy count with it. Any type
     * not listed uses the generic photos wording.
     */
    private void updateQuantityText() {
        int imageCount = customizeProduct.getTotalQuantity();
        if(productType == ProductType.COASTERS) {
            quantityText.setText(getResources().getQuantityString(R.plurals.Coasters, imageCount, imageCount));
        } else if(productType == ProductType.STONE_COASTERS) {
            quantityText.setText(getResources().getQuantityString(R.plurals.StoneCoasters, imageCount, imageCount));
        } else if(productType == ProductType.PREMIUM_COASTERS) {
            quantityText.setText(getResources().getQuantityString(R.plurals.PremiumCoasters, imageCount, imageCount));
        } else if (productType == ProductType.DISPOSABLE_COASTERS) {
            quantityText.setText(getResources().getQuantityString(R.plurals.DisposableCoasters, imageCount, imageCount));
        } else if (productType == ProductType.MAGNETGRAM || productType == ProductType.METAL_MAGNETS) {
            quantityText.setText(getResources().getQuantityString(R.plurals.Magnets, imageCount, imageCount));
        } else if (productType == ProductType.THICK_PRINTS) {
            quantityText.setText(getResources().getQuantityString(R.plurals.Prints, imageCount, imageCount));
        } else {
            quantityText.setText(getResources().getQuantityString(R.plurals.Photos, imageCount, imageCount));
        }
    }

    private void addMorePhotos() {
        openPhotoPicker(true);
    }

    @Override
    public String getTrackingName() {
        return "Customize Product List";
    }

    /**
     * Records the decoded size and scale without touching the matrix, for photos that were already
     * placed.
     */
    public void applyImageSize(LayerImageContainer container, LoadedImage loadedImage) {
        Bitmap bitmap = loadedImage.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        container.photoData.setWidth(width);
        container.photoData.setHeight(height);
        container.bitmapManagerScale = loadedImage.getScale();
    }

    public void refreshAdapter() {
        if (customizeAdapter != null) {
            customizeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets a transform that centers the photo and scales it to cover the view, rotating it 90
     * degrees when a portrait photo meets a landscape view. For example, a 400x300 view and a
     * 200x100 bitmap give a translation of (100, 100) and a scale of max(2, 3) = 3 about (200,
     * 150), so the photo covers 600x300.
     */
    public void applyImageTransform(LayerImageContainer container, LoadedImage loadedImage) {
        Bitmap bitmap = loadedImage.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        container.photoData.setWidth(width);
        container.photoData.setHeight(height);
        container.bitmapManagerScale = loadedImage.getScale();

        // Calculate the center left x and y so the bitmap will be centered when first displayed.
        boolean needsRotation = needsRotation(bitmap, viewWidth, viewHeight);

        container.matrix = new Matrix();
        int leftX = viewWidth / 2 - width / 2;
        int leftY = viewHeight / 2 - height / 2;
        container.matrix.postTranslate(leftX, leftY);

        float scale;
        if (needsRotation) {
            // With rotation the width and height swap roles. A 100x200 bitmap in a 400x300 view
            // gets a scale of max(2, 3) = 3 and ends up 600x300 once turned.
            scale = Math.max((float) viewWidth / (float) height, (float) viewHeight / (float) width);
        } else {
            scale = Math.max((float) viewWidth / (float) width, (float) viewHeight / (float) height);
        }

        container.matrix.postScale(scale, scale, viewWidth / 2.0f, viewHeight / 2.0f);
        if (needsRotation) {
            container.matrix.postRotate(90, viewWidth / 2.0f, viewHeight / 2.0f);
        }
    }

    /**
     * Clears the shared cache so the next instance builds a fresh product.
     */
    @Override
    public void finish() {
        sCache.clear();
        super.finish();
    }

    /**
     * Asks for confirmation before leaving. On confirm it marks the screen as leaving and clears
     * the cache. A cart edit goes back normally; a new design is tracked as cancelled and returns
     * to the picker. Resources are released in both cases.
     */
    @Override
    public void onBackPressed() {
        DialogFactory.showAlertDialog(this, getString(R.string.confirm_leaving_design), new ConfirmDialog.Listener() {
            @Override
            public void onResult(DialogResult dResult, boolean leaveScreen) {
                if (leaveScreen) {
                    leaving = true;

                    PIOUtils.startThread(new LeaveScreenTask(ActivityCustomizeList.this));

                    sCache.clear();

                    if(cartItem != null) {
                        ActivityCustomizeList.super.onBackPressed();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    } else {
                        AnalyticsTracker2.trackProductEvent(ActivityCustomizeList.this, productType, "Product customization cancelled", null);
                        openPhotoPicker(false);
                    }

                    getSavedCountry();
                }
            }
        });
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    /**
     * The row position counts the list header, so the header count is subtracted to get the space
     * index. A quantity above 1 is decremented; at 1 the user is asked whether to remove the
     * space.
     */
    public void onClickMinus(View view) {
        final View row = (View) view.getParent();
        final int position = listView.getPositionForView(row) - listView.getHeaderViewsCount();
        final Space space = customizeProduct.getSpaces().get(position);

        if (space.getQuantity() > 1) {
            space.decrementQuantity();
            updateQuantityText();
            customizeAdapter.notifyDataSetChanged();
        } else {
            // Prints use their own removal wording; every other type uses the generic question.
            String alertDialogText = productType != ProductType.PRINTS && productType != ProductType.PROFESSIONAL_PRINTS
                    ? getString(R.string.remove_item_question)
                    : getString(R.string.remove_print_from_order);
            DialogFactory.showAlertDialog(this, alertDialogText, new ConfirmDialog.Listener() {
                @Override
                public void onResult(DialogResult dResult, boolean shouldRemove) {
                    if (shouldRemove) {
                        removeSpaceAt(position);
                    }
                }
            });
        }
    }

    /**
     * Nothing happens with zero copies. Metal magnets are added straight away. Designs at or above
     * the limit are added as they are. With photo sources turned off the design is filled to the
     * limit and added. Otherwise a dialog offers to duplicate images or to add more.
     */
    public void onClickOrder(View view) {
        int imageCount = customizeProduct.getTotalQuantity();

        if (imageCount == 0) {
            return;
        }

        if (productType == ProductType.METAL_MAGNETS) {
            addToCart();
            return;
        }
        else

        if (imageCount >= getMaxImageCount()) {
            addToCart();
        } else if (getPIOConfig().isPhotosourcesDisabled()) {
            fillSpacesToMax();
            addToCart();
        } else {
            DialogFactory.showProductDialog(this, productType, imageCount, getMaxImageCount(), new ProductDialog.Listener() {
                @Override
                public void onDuplicateImages() {
                    fillSpacesToMax();
                    addToCart();
                    trackEvent("Duplicate Images");
                }

                @Override
                public void onAddMoreImages() {
                    addMorePhotos();
                    trackEvent("Add More Images");
                }
            });
        }
    }

    /**
     * Metal magnets and both kinds of prints can go up without a limit. Other types stop at
     * getMaxImageCount and show a centered toast instead.
     */
    public void onClickPlus(View view) {
        View row = (View) view.getParent();
        int position = listView.getPositionForView(row) - listView.getHeaderViewsCount();
        Space space = customizeProduct.getSpaces().get(position);

        if (productType == ProductType.METAL_MAGNETS || productType == ProductType.PRINTS || productType == ProductType.PROFESSIONAL_PRINTS) {
            space.incrementQuantity();
            updateQuantityText();
            customizeAdapter.notifyDataSetChanged();
        } else {
            if (customizeProduct.getTotalQuantity() < getMaxImageCount()) {
                space.incrementQuantity();
                updateQuantityText();
                customizeAdapter.notifyDataSetChanged();
            } else {
                // Thick prints and magnetgrams use their own over-limit wording; both messages get
                // the product name and the limit.
                String maxImageExceed = productType != ProductType.THICK_PRINTS && productType != ProductType.MAGNETGRAM
                        ? getString(R.string.max_image_count_exceed, product.getName(), getMaxImageCount())
                        : getString(R.string.max_image_count_exceed_thickprints, product.getName(), getMaxImageCount());
                Toast maxImageExceedToast = Toast.makeText(this, maxImageExceed, Toast.LENGTH_SHORT);
                maxImageExceedToast.setGravity(Gravity.CENTER, 0, 0);
                maxImageExceedToast.show();
            }
        }
    }

    /**
     * Sets up the views and the downloader only. Data loading waits for onResume, because the
     * intent can change through onNewIntent.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customize_list);

        listView = (ListView) findViewById(R.id.listview_customize_list);
        quantityText = (TextView) findViewById(R.id.textview_quantity);
        headerView = inflater.inflate(R.layout.activity_stickerbook_list_headerview, listView, false);
        // Added as not selectable, which is why position lookups subtract getHeaderViewsCount.
        listView.addHeaderView(headerView, null, false);

        thumbnailSize = PIOUtils.getThumbnailSize(this);

        updatePhotoSources();
    }

    @Override
    protected void onDestroy() {
        getSavedCountry();
        super.onDestroy();
    }

    /**
     * Takes the new intent and clears dataFetched so the following onResume fetches again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        dataFetched = false;
    }

    /**
     * Cancels the batch and the downloads, interrupts the preload thread and cancels the thumbnail
     * loads with interruption. Anything still running cannot then act on a paused screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PIOUtils.cancelBatch(batchCallback);
        if (photoLoader != null) {
            photoLoader.cancel();
        }
        if (preloadThread != null) {
            preloadThread.interrupt();
            preloadThread = null;
        }
        for (Future<?> pendingTask : pendingTasks) {
            pendingTask.cancel(true);
        }
        pendingTasks.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A position of -1 means a new design; any other value picks the cart entry to edit.
        cartItemPosition = getIntent().getIntExtra("CART_ITEM_POSITION", -1);
        cartItem = cartItemPosition == -1 ? null : (CartItem) getShoppingCart().getItems().get(cartItemPosition).clone();

        getSavedCurrency();
    }

    /**
     * A product kept across activity instances, plus a flag telling clearCaches whether to store a
     * new one or reuse this one.
     */
    static class ProductCache {

        public CustomizeProduct customizeProduct;

        public boolean reset;

        /**
         * Starts in the reset state, so the first clearCaches stores its product.
         */
        private ProductCache() {
            clear();
        }

        /**
         * Strips bitmaps from any held product, drops it and marks the cache for refilling.
         */
        public void clear() {
            if (customizeProduct != null) customizeProduct.stripBitmaps();

            customizeProduct = null;
            reset = true;
        }
    }
}
