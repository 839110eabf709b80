/*
 * Drives the product customization screen, which shows a canvas of spaces and layers, a strip of
 * the photos placed in the current space, a tab bar of edit tools, and either a next button or a
 * cart. onCreate finds the views and reads the config to decide whether the photo strip, the
 * effects tab and the add-photos button exist; photoAdapter stays null when the strip is off, so
 * every use checks it first. Layer edits reported through onLayersModified rebuild the strip.
 * Ordering runs checkSpaceFull, then checkDefaultText, then goToNextPage or finishDesign, and both
 * of those save a canvas preview first when on page 0.
 */
package print.io;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.sephiroth.android.library.pio.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.GenericPhoto;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.piopublic.ProductType;
import print.io.superactivities.SuperActivityCustomize;
import print.io.view.CustomizeProductView;

import unnamed.ActionDialog;
import unnamed.AnalyticsTracker2;
import unnamed.BooleanCallback;
import unnamed.CanvasTouchListener;
import unnamed.ClassLogger;
import unnamed.ConfirmDialog;
import unnamed.CustomizeProductViewImpl;
import unnamed.DialogFactory;
import unnamed.DialogResult;
import unnamed.EditToolsHelper;
import unnamed.LayerDragListener;
import unnamed.LoadCallback;
import unnamed.PhotoAdapter;
import unnamed.ProductBuildOptionAdapter;
import unnamed.ProductUtils;
import unnamed.SpaceSelectorAdapter;
import unnamed.StringUtils;
import unnamed.ViewUtils;

/**
 * Implements Layer.OnLayersModifiedListener so the photo strip can follow layer edits. Most tool
 * handlers begin with startNewDesign, removeUnselectedPhotos and uploadNewPhotos, which deselect
 * every tab and close both the text editor and the edit tools.
 */
@SuppressLint("ClickableViewAccessibility")
public class ActivityCustomizeProduct extends SuperActivityCustomize implements Layer.OnLayersModifiedListener {

    /* STATICS */
    protected static final ClassLogger tracker = new ClassLogger(ActivityCustomizeProduct.class);

    /* VIEWS */
    private View nextButtonLayout;
    /**
     * cartLayout and nextButtonLayout are shown one at a time: initDesign shows the cart when
     * there is no next page, and fetchProductFromApi shows the next button otherwise.
     */
    private View cartLayout;
    private TextView infoTextView;
    /**
     * Always looked up in onCreate, but it only gets an adapter when the config shows photos;
     * otherwise it is set GONE there.
     */
    private HListView photosListView;
    private View addMorePhotosView;
    private View tabBar;
    private TextView textTab;
    private TextView effectsTab;
    private TextView layoutTab;
    private TextView optionsTab;
    private View effectsUnderline;

    /* DATA */
    private PhotoAdapter<GenericPhoto> photoAdapter;
    /**
     * Wraps the edit_tools view; onClickOptions toggles it, and uploadNewPhotos and onBackPressed
     * close it.
     */
    private EditToolsHelper editToolsHelper;
    /**
     * Non-null only while the auto/manual layout dialog is open; initProductData checks it so a
     * second dialog is not stacked, and onDismissed clears it.
     */
    private ActionDialog layoutPopup;

    /* CALLBACKS */
    private void checkDefaultText(final BooleanCallback callback) {
        if (hasNextPage()) {
            for (Layer layer : getCustomizeProductView().getSpace().getLayers(Layer.LayerType.TEXT)) {
                // A blank default text never counts, so layers without a default cannot block
                // ordering.
                if (StringUtils.isNotBlank(layer.getDefaultText()) && layer.getDefaultText().equals(layer.getText())) {
                    DialogFactory.showAlertDialog(this, getString(R.string.default_text_not_changed), new ConfirmDialog.OnConfirmListener() {

                        @Override
                        public void onResult(DialogResult which, boolean confirmed) {
                            callback.onResult(confirmed);
                        }
                    });
                    // Returning here leaves the callback to the dialog, so it is not also called
                    // with true below.
                    return;
                }
            }

            callback.onResult(true);
        } else {
            // Example: with three spaces and an unchanged default in space 1, the dialog opens for
            // that layer, and declining it calls selectPage(1) so the user lands on the page to
            // fix.
            for (int i = 0; i < getCustomizeProduct().getSpaces().size(); i++) {
                for (Layer layer : getCustomizeProduct().getSpaces().get(i).getLayers(Layer.LayerType.TEXT)) {
                    if (StringUtils.isNotBlank(layer.getDefaultText()) && layer.getDefaultText().equals(layer.getText())) {
                        // The anonymous listener below needs the loop index, so it is captured in
                        // a final local.
                        final int index = i;
                        DialogFactory.showAlertDialog(this, getString(R.string.default_text_not_changed), new ConfirmDialog.OnConfirmListener() {

                            @Override
                            public void onResult(DialogResult which, boolean confirmed) {
                                if (confirmed == false) {
                                    selectPage(index);
                                }

                                callback.onResult(confirmed);
                            }
                        });
                        return;
                    }
                }
            }

            callback.onResult(true);
        }
    }

    /* METHODS */
    @Override
    protected BaseAdapter createOptionsAdapter(List<ProductBuildOption> options) {
        // The page count decides the flag handed to the adapter; a single-page product passes
        // false.
        boolean hasMultiplePages = getTotalPages() > 1;
        return new ProductBuildOptionAdapter(this, options, 0, 4, hasMultiplePages);
    }

    @Override
    public String getTrackingName() {
        return "Customize Product";
    }

    @Override
    protected void onPhotoRemoved(GenericPhoto photoData) {
        // photoAdapter is null when the config hides the photo strip, so there is nothing to
        // update then.
        if (photoAdapter != null) {
            photoAdapter.getPhotos().remove(photoData); //Removes if exists
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPhotoChanged(GenericPhoto photoData, boolean shouldNotifyDataSetChanged) {
        if (photoAdapter != null) {
            photoAdapter.getPhotos().add(photoData);
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPhotosUpdated(boolean errorsDownloading) {
        // Only a failed download raises a dialog; a clean update does nothing here.
        if (errorsDownloading) {
            DialogFactory.showMessageDialog(this, getString(R.string.problem_downloading_some_photos));
        }
    }

    @Override
    protected boolean onLayerSelected(Layer layer) {
        return isTextEditorShown();
    }

    // Rebuilds the photo strip from the photos placed in the current space's image layers
    private void bindCustomizeView() {
        if (photoAdapter != null) {
            // Clearing first makes this a full rebuild, so repeated calls do not pile up entries.
            photoAdapter.clearPhotos();

            // Only IMAGE layers that have a container holding a photo contribute. Empty image
            // layers add nothing, and the strip follows layer order.
            for (Layer layer : getCustomizeProductView().getSpace().getLayers()) {
                if (layer.getType() == Layer.LayerType.IMAGE) {
                    LayerImageContainer container = layer.getContainer();

                    if (container != null) {
                        final GenericPhoto photoData = container.photoData;

                        if (photoData != null) {
                            photoAdapter.addPhoto(photoData);
                        }
                    }
                }
            }

            // Callers run on the UI thread (onLayersModified posts there), so this refresh runs at
            // once.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    photoAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customize_product;
    }

    /* METHODS */
    @Override
    protected void onBusyChanged(boolean isBusy) {
        // While busy, the product options view is shown and the tab bar is hidden. When the config
        // shows photos, the strip and add-photos button are hidden too. Leaving the busy state
        // reverses this and refreshes the options view.
        ViewUtils.setVisible(isBusy, new View[]{getProductOptionsView()});

        ViewUtils.setVisible(!isBusy, new View[]{tabBar});

        // When photos are hidden by config, the strip stays GONE as set in onCreate and is not
        // touched here.
        if (getPIOConfig().isShowPhotosInCustomize()) {
            ViewUtils.setVisible(!isBusy, new View[]{photosListView, addMorePhotosView});
        }

        if (isBusy == false) {
            ViewUtils.refreshViews(this, new View[]{getProductOptionsView()});
        }
    }

    @Override
    protected CustomizeProductView.OnLayerDoubleTapListener createLayerEditListener() {
        return new CustomizeProductViewImpl();
    }

    @Override
    protected CustomizeProductView.OnLayerDragListener createDragListener() {
        return new LayerDragListener(this);
    }

    @Override
    protected View.OnTouchListener createTouchListener() {
        return new CanvasTouchListener(this);
    }

    @Override
    protected CustomizeProductView.LayerCallback createColorListener() {
        return null;
    }

    @Override
    protected void clearCaches() {
        // Builds the page selector only for products with more than one page that are not soft
        // goods; otherwise the spinner is left as it was.
        SpaceSelectorAdapter adapter = null;

        if (getTotalPages() > 1 && !ProductUtils.isSoftGood(productType)) {
            List<String> pages = new ArrayList<String>(getTotalPages());

            // Titles come from each space's description in page order; with 3 pages, spaces 0, 1
            // and 2 give the three entries. getSpaces() must hold at least getTotalPages()
            // entries, or get(i) throws.
            for (int i = 0; i < getTotalPages(); i++) {
                pages.add(getCustomizeProduct().getSpaces().get(i).getDescription());
            }

            adapter = new SpaceSelectorAdapter(this, pages);
        }

        if (adapter != null) {
            getPageTitlesSpinner().setAdapter(adapter);
            // The spinner starts on the current page. Choosing an entry calls selectPage with its
            // position, which matches the page index because titles were added in order.
            getPageTitlesSpinner().setSelection(getCurrentPage());
            getPageTitlesSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectPage(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            ViewUtils.setVisible(true, new View[]{getPageTitlesSpinner()});
        }
    }

    @Override
    protected void updateCountryAndCurrencyViews() {
        // Only the photo strip is rebuilt here.
        bindCustomizeView();
    }

    @Override
    protected void updatePhotoSources() {
        // Switches the footer between the next button and the cart, depending on whether another
        // page follows.
        reloadProductData();

        bindCustomizeView();

        String text = null;

        // The info text is set only for phone and tablet cases; for other products infoTextView is
        // left untouched.
        if (productType == ProductType.PHONE_CASES || productType == ProductType.TABLET_CASES) {
            text = getString(R.string.phone_tablet_customize_info_text);
        }

        if (text != null) {
            infoTextView.setText(text);
            ViewUtils.setVisible(true, new View[]{infoTextView});
            // The margin view under the info text shows only when neither photos nor options are
            // shown in customize.
            ViewUtils.setVisible(!getPIOConfig().isShowPhotosInCustomize() && !getPIOConfig().isShowOptionsInCustomize(), new View[]{findViewById(R.id.view_info_text_margin)});
        }

        if (getPageTitlesSpinner().getAdapter() != null) {
            getPageTitlesSpinner().setSelection(getCurrentPage());
        }


        if (ProductUtils.isFabricProduct(productType)) {
            // && binds tighter than ||. So for fabric products the change-background tool is
            // hidden when the config turns it off, or when the product is a throw pillow with
            // exactly 2 pages. Every non-fabric product hides it.
            if (getPIOConfig().isChangeBackgroundColorShownInCustomizeProductScreen() == false ||
                    productType == ProductType.THROW_PILLOWS && getTotalPages() == 2) {
                ViewUtils.setVisible(false, new View[]{findViewById(R.id.edit_tools_change_background)});
            }
        } else {
            ViewUtils.setVisible(false, new View[]{findViewById(R.id.edit_tools_change_background)});
        }
    }

    @Override
    protected void onLayoutUpdated() {
        // blockAutoArrange lets only the first layout update through. initProductData sets it back
        // to false when the activity is not active, so a later update tries again.
        if (blockAutoArrange == false) {
            blockAutoArrange = true;

            // An empty space gets photos placed; a space that already has content only shows the
            // tooltip.
            if (getCustomizeProductView().getSpace().isEmpty()) {
                // makes first call to auto-arrange images
                initProductData();
            } else {
                showTooltipBalloon(true);
            }
        }
    }

    @Override
    protected void onCustomizeProductChanged() {
        startNewDesign();
    }

    /* ACTIONS */
    @Override
    public void goToNextPage() {
        // On the first page the canvas preview is saved before moving on; the move happens in
        // onComplete whether or not saving succeeded.
        if (getCurrentPage() == 0) {
            saveCanvasPreview(new LoadCallback() {

                @Override
                public void onComplete(boolean success) {
                    ActivityCustomizeProduct.super.goToNextPage();
                }
            });
        } else {
            super.goToNextPage();
        }
    }

    /**
     * Clears the selected state of the four tool tabs; no design data changes.
     */
    private void startNewDesign() {
        textTab.setSelected(false);
        effectsTab.setSelected(false);
        layoutTab.setSelected(false);
        optionsTab.setSelected(false);
    }

    /**
     * hasNextPage picks the footer: fetchProductFromApi shows the next button, while initDesign
     * refreshes the cart badge and shows the cart.
     */
    private void reloadProductData() {
        if (hasNextPage()) {
            fetchProductFromApi();
        } else {
            initDesign();
        }
    }

    private void initDesign() {
        updateCartBadge();
        nextButtonLayout.setVisibility(View.GONE);
        cartLayout.setVisibility(View.VISIBLE);
    }

    private void fetchProductFromApi() {
        nextButtonLayout.setVisibility(View.VISIBLE);
        cartLayout.setVisibility(View.GONE);
    }

    private void initProductData() {
        // Runs only when no layout dialog is open and at least one photo is selected. A single
        // image layer is filled at once. Several layers are filled at once when auto-arrange is
        // configured; otherwise the user chooses in a dialog. Zero image layers leave the space as
        // it is.
        if (layoutPopup == null && getSelectedPhotos().size() != 0) {
            int imageLayerCount = getCustomizeProductView().getSpace().getImageLayersCount();

            if (imageLayerCount == 1) {
                // automatically fill space
                fillImageLayers();
                showTooltipBalloon(true);
            } else if (imageLayerCount > 1) {
                // have user decide on layout option
                if (getPIOConfig().isAutoArrange()) {
                    // automatically fill space
                    fillImageLayers();
                    showTooltipBalloon(true);
                } else if (isActive()) {
                    layoutPopup = DialogFactory.showActionDialog(this, new ActionDialog.OnActionListener() {

                        @Override
                        public void onManualSelected() {
                            // Manual only records the choice; it does not fill any layer.
                            trackEvent("Populate Layout Manual");
                        }

                        @Override
                        public void onAutoSelected() {
                            fillImageLayers();
                            trackEvent("Populate Layout Auto");
                        }

                        @Override
                        public void onDismissed() {
                            // Clearing the field on dismiss lets a later call open the dialog
                            // again.
                            layoutPopup = null;
                            showTooltipBalloon(true);
                        }
                    });
                } else {
                    blockAutoArrange = false;
                }
            }
        }
    }

    /* TOOLS */
    private void removeUnselectedPhotos() {
        // Hides the text editor layout when it is showing.
        if (getTextEditorLayout().isShown()) {
            ViewUtils.setVisible(false, new View[]{getTextEditorLayout()});
        }
    }

    private void uploadNewPhotos() {
        // Closes the edit tools panel when it is open.
        if (editToolsHelper.isShown()) {
            editToolsHelper.setVisibility(View.GONE);
        }
    }

    private void checkSpaceFull(final BooleanCallback callback) {
        // A null space counts as not full. The user is asked to complete the design (only while
        // active), and the callback gets false. Both branches call the callback before returning.
        if (getCustomizeProductView().getSpace() != null &&
                getCustomizeProductView().getSpace().isFull()) {
            callback.onResult(true);
        } else {
            if (isActive()) {
                DialogFactory.showMessageDialog(this, getString(R.string.complete_design));
            }

            callback.onResult(false);
        }
    }

    /* LISTENERS */
    public void onClickAddMorePhotos(View v) {
        // resetTools deselects the tabs and closes the text editor and edit tools before more
        // photos are added.
        resetTools();

        addMorePhotos();

        trackEvent("Add More Images");
    }

    public void onClickChangeBackground(View v) {
        startNewDesign();
        removeUnselectedPhotos();
        uploadNewPhotos();

        openBackgroundOptions();
        // The event goes both to AnalyticsTracker2, with the product type looked up from the
        // config by product id, and through trackEvent.
        AnalyticsTracker2.logEvent(this, ProductUtils.getProductTypeFromConfig(getPIOConfig(), getProduct().getId()), "Change background", null);
        trackEvent("Tools - Change Background");
    }

    public void onClickEffects(View v) {
        startNewDesign();
        removeUnselectedPhotos();
        uploadNewPhotos();

        // Effects only resets the tools and shows a coming-soon toast.
        Toast.makeText(getApplicationContext(), R.string.coming_soon, Toast.LENGTH_SHORT).show();
    }

    public void onClickLayout(View v) {
        startNewDesign();
        uploadNewPhotos();

        // When the text editor is open, the layout tap closes it and deselects the tab. Otherwise
        // the tab's selected state takes the boolean returned by changeLayout.
        if (getTextEditorLayout().isShown()) {
            v.setSelected(false);
            removeUnselectedPhotos();
            onCustomizeProductChanged();
        } else {
            v.setSelected(changeLayout());
        }

        trackEvent("Tools - Change Layout");
    }

    public void onClickOptions(View v) {
        startNewDesign();
        removeUnselectedPhotos();

        // Toggles the edit tools panel and keeps the tab's selected state in step with it.
        if (editToolsHelper.isShown()) {
            v.setSelected(false);
            editToolsHelper.setVisibility(View.GONE);
        } else {
            v.setSelected(true);
            editToolsHelper.setVisibility(View.VISIBLE);
        }

        trackEvent("Tools - Options");
    }

    public void onClickOrder(View v) {
        startNewDesign();
        removeUnselectedPhotos();
        uploadNewPhotos();

        // Ordering is gated twice: the space must be full, then any unchanged default text must be
        // confirmed. If either check gives false, nothing further happens. The last page finishes
        // the design; earlier pages advance.
        checkSpaceFull(new BooleanCallback() {

            @Override
            public void onResult(boolean confirmed) {
                if (confirmed) {
                    checkDefaultText(new BooleanCallback() {

                        @Override
                        public void onResult(boolean confirmed) {
                            if (confirmed) {
                                if (hasNextPage()) {
                                    goToNextPage();
                                } else {
                                    finishDesign();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    public void resetTools() {
        startNewDesign();
        removeUnselectedPhotos();
        uploadNewPhotos();
    }

    public void onClickRandomize(View v) {
        startNewDesign();
        removeUnselectedPhotos();
        uploadNewPhotos();

        // Runs fillImageLayers again, the same call that auto-arrange uses.
        fillImageLayers();

        trackEvent("Tools - Randomize");
    }

    public void onClickText(View unused) {
        startNewDesign();
        removeUnselectedPhotos();
        uploadNewPhotos();

        // Only the first text layer is focused, selected and loaded into the toolbar; a product
        // with no text layers gets a toast instead.
        List<Layer> layers = getCustomizeProductView().getTextLayers();

        if (layers.isEmpty() == false) {
            Layer layer = layers.get(0);

            getCustomizeProductView().setFocusedTextLayer(layer);
            getCustomizeProductView().setSelectedLayer(layer);
            updateTextToolbar(layer);
            // onBusyChanged(true) shows the options view and hides the tab bar, and the photo
            // strip when shown, while the text is edited.
            onBusyChanged(true);

            trackEvent("Tools - Add Text");
        } else {
            Toast.makeText(getApplicationContext(), R.string.product_does_not_support_text, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint({"HandlerLeak", "UseSparseArrays"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This class never sets a content view itself, so the findViewById calls below rely on
        // super.onCreate having run first.
        super.onCreate(savedInstanceState);

        /* FIND VIEWS */
        nextButtonLayout = findViewById(R.id.layout_next_button);
        cartLayout = findViewById(R.id.relativelayout_shopping_cart);
        infoTextView = (TextView) findViewById(R.id.textview_info_text);
        tabBar = findViewById(R.id.tab_bar);
        textTab = (TextView) tabBar.findViewById(R.id.textview_text);
        effectsTab = (TextView) tabBar.findViewById(R.id.textview_effects);
        layoutTab = (TextView) tabBar.findViewById(R.id.textview_layout);
        optionsTab = (TextView) tabBar.findViewById(R.id.textview_options);
        effectsUnderline = tabBar.findViewById(R.id.undercolor_effects);

        editToolsHelper = new EditToolsHelper(findViewById(R.id.edit_tools));
        addMorePhotosView = findViewById(R.id.imageview_add_more_photos);

        // hide tab bar if options are disabled
        if (getPIOConfig().isShowOptionsInCustomize() == false) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabBar.getLayoutParams();
            // The tab bar is shrunk to a height of 1 instead of being set GONE, so it keeps its
            // slot in the LinearLayout.
            params.height = 1;
            tabBar.setLayoutParams(params);
        }

        if (getPIOConfig().isEffectsShownInCustomizeProductScreen() == false) {
            ViewUtils.setVisible(false, new View[]{effectsTab, effectsUnderline});
            editToolsHelper.hideTool(2);
        }

        //Photos list view
        photosListView = (HListView) findViewById(R.id.hlistview_photos);

        // The adapter is created only in this branch, which is why photoAdapter is null-checked
        // elsewhere.
        if (getPIOConfig().isShowPhotosInCustomize()) {
            photoAdapter = new PhotoAdapter<GenericPhoto>(this, getCustomizeProductView());
            photosListView.setAdapter(photoAdapter);
        } else {
            photosListView.setVisibility(View.GONE);
        }

        // Add-more-photos shows when photos are shown and photo sources are not disabled, or when
        // photo sources are enabled for this screen on their own.
        ViewUtils.setVisible((getPIOConfig().isShowPhotosInCustomize() && getPIOConfig().isPhotosourcesDisabled() == false) ||
                getPIOConfig().isPhotoSourcesEnabledInCustomizeProduct(), new View[]{addMorePhotosView});
    }

    @Override
    public void onLayersModified() {
        // Layer changes can arrive from image-loading threads; the strip's data is rebuilt on the
        // UI thread, where the list reads it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                bindCustomizeView();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is set in onResume and cleared in onStop, so layer changes stop reaching
        // this activity once it is stopped.
        Layer.setOnLayersModifiedListener(this);
    }

    @Override
    protected void onStop() {
        Layer.setOnLayersModifiedListener(null);

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the edit tools, then the text editor (also clearing tab selection),
        // and only leaves the screen when neither is open.
        if (editToolsHelper.isShown()) {
            startNewDesign();
            uploadNewPhotos();
        } else if (getTextEditorLayout().isShown()) {
            startNewDesign();
            removeUnselectedPhotos();
            onCustomizeProductChanged();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finishDesign() {
        // Works as goToNextPage does: page 0 saves the canvas preview first and finishes in
        // onComplete, whatever the success flag.
        if (getCurrentPage() == 0) {
            saveCanvasPreview(new LoadCallback() {

                @Override
                public void onComplete(boolean success) {
                    ActivityCustomizeProduct.super.finishDesign();
                }
            });
        } else {
            super.finishDesign();
        }
    }

    @Override
    public void cancelPendingTasks() {
        // Stops the strip's photo loading before the superclass cancels its own tasks; this is
        // skipped when the strip was never created.
        if (photoAdapter != null) {
            photoAdapter.cancelLoading();
        }

        super.cancelPendingTasks();
    }
}
