/*
 * Renders a product preview: a background fitted to the view, per-layer images, resolution
 * warnings, and a highlight-and-border overlay whose alpha fades in and out, while text editors,
 * overlay images and a selection outline are added as siblings in the parent FrameLayout. init()
 * creates the paints and gesture detector that drawing and touch handling use, and the listener
 * must be set before setProduct(), which starts the image downloads counted by a CountDownLatch
 * and then requests layout. Each onMeasure() fits the print aspect ratio into the space given,
 * sets globalScale and schedules layoutRunnable. That runnable waits for the downloads, then calls
 * createDesignBitmaps2() on the UI thread to scale the bitmaps and rebuild the child views. Until
 * that build finishes, postInvalidate() keeps deferring redraws, and touches are routed through a
 * GestureDetector to the listener's tap, swipe and touch callbacks.
 */
package print.io.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import print.io.R;
import print.io.beans.CustomizeProduct;
import print.io.beans.producttemplate.Font;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.Space;
import print.io.imageloader.MyImageView;
import print.io.piopublic.ProductType;
import print.io.superactivities.SuperActivityCustomize;

import unnamed.DisplayUtils;
import unnamed.FontApplier;
import unnamed.ImageLoader;
import unnamed.LoadedImage;
import unnamed.LayerGestureListener;
import unnamed.ProductUtils;
import unnamed.StringUtils;

/**
 * The <code>CustomizeProductView</code> displays a product's background
 * image, places photos in their layers, and then draws an overlay and
 * borders around the photo placeholders.
 */
public class CustomizeProductView extends View
{
    private static final String TAG = CustomizeProductView.class.getSimpleName();

    /**
     * Bundle keys used by onSaveInstanceState() to wrap the parent state together with the
     * selected layer.
     */
    private static final String PARENT_INSTANCE_STATE = "PARENT_INSTANCE_STATE";

    private static final String SELECTED_LAYER = "SELECTED_LAYER";

    //region fields
    private Bitmap backgroundBitmap;

    /**
     * Canvas over backgroundBitmap, created again by initCanvas() each time the background is
     * rescaled.
     */
    private Canvas bitmapCanvas;

    private FragmentActivity activity;

    /**
     * Size in pixels that the scaled bitmaps were last built for; loadLayerImages() resets both to
     * 0 so layoutRunnable rebuilds for a new product even if the view size is unchanged.
     */
    private int canvasHeight;

    private int canvasWidth;

    private Paint clearPaint;

    /**
     * Layout params captured before the first resize in createDesignBitmaps2(); setProduct() puts
     * them back so the next measure sees the container's constraints instead of the fixed size
     * from the last product.
     */
    private FrameLayout.LayoutParams originalLayoutParams;

    /**
     * Gray outline paint whose alpha follows overlayAlpha in onDraw(); its width is switched
     * between thinStroke for layer borders and thickStroke for the outer frame.
     */
    private Paint strokePaint;

    private Paint highlightPaint;

    /**
     * Static, so each constructed instance rewrites these with the values converted from its own
     * context.
     */
    private static float thinStroke;

    private static float thickStroke;

    /**
     * Raised by one per createDesignBitmaps2() call and drained by layoutRunnable, which calls
     * listener.redraw() once per unit.
     */
    private int pendingLayoutCount;

    private Paint warningPaint;

    /**
     * Alpha of the highlight fill and border strokes, kept between 0 and 64 by the fade threads;
     * at 0 the highlight and borders are drawn fully transparent.
     */
    private int overlayAlpha;

    /**
     * overlayImage scaled to the view size, drawn over the layer images but under the borders.
     */
    private Bitmap overlayBitmap;

    /**
     * Unscaled downloads for design layers keyed by layer; loadLayerImages() replaces each map
     * with a new instance per product, which lets late callbacks detect by identity that their
     * product is outdated.
     */
    private Map<Layer, Bitmap> designBackgroundBitmaps;

    private Map<Layer, Bitmap> designOverlayBitmaps;

    private RelativeLayout rootLayout;

    /**
     * When false, onDraw() skips the wash and icon for layers that report a resolution warning.
     */
    private boolean drawResolutionWarnings = true;

    /**
     * Screen pixels per design unit, set in onMeasure() as measured width divided by the space's
     * print width; every layer coordinate is multiplied by it before drawing or positioning.
     */
    private float globalScale = 1;

    /**
     * Screen size passed to ImageLoader.preload() as the target size of each download.
     */
    private int screenHeight;

    private int screenWidth;

    private Space space;

    /**
     * Unscaled legacy background and overlay downloads from the first design layer;
     * createDesignBitmaps2() derives backgroundBitmap and overlayBitmap from them.
     */
    private Bitmap backgroundImage;

    private Bitmap overlayImage;

    /**
     * Compared by identity in onDraw(), where it gets a green fill using overlayAlpha.
     */
    private Layer highlightedLayer;

    /**
     * Null until init() runs; onTouchEvent() returns false for every event until then.
     */
    private GestureDetector gestureDetector;

    /**
     * Only used by loadLayerImages() to decide whether a text layer is added; getProductType()
     * asks the listener instead.
     */
    private ProductType productType;

    private CustomizeProductListener listener;

    /**
     * Copied from the listener when setCustomizeProductViewListener() runs, so later changes
     * inside the listener are not picked up.
     */
    private OnLayerSingleTapListener singleTapListener;

    private OnLayerDoubleTapListener doubleTapListener;

    private OnTouchListener touchListener;

    private OnSwipeListener flingListener;

    private Bitmap warningIcon;

    /**
     * Reused on every draw; reset and rebuilt per warning icon.
     */
    private Matrix warningMatrix;

    /**
     * Outline style of the selection view in pixels, converted from dp in the constructor: image
     * layers get 4dp thick with 8dp dashes, text layers 1dp with 4dp dashes.
     */
    private static float imageSelectionThickness;

    private static float imageDashLength;

    private static float textSelectionThickness;

    private static float textDashLength;

    /**
     * The layer outlined by selectionView; it is also written to and read from the saved instance
     * state.
     */
    private Layer selectedLayer;

    private SelectedLayerView selectionView;

    /**
     * Text layer whose editor currently has focus, set from the editor focus listener and cleared
     * on blur.
     */
    private Layer focusedTextLayer;

    /**
     * Color multiplied into the background in initCanvas(); the value -2 skips the tint.
     */
    private int selectedColor = -2;

    /**
     * Held at 1 while a product is loading and released at the end of createDesignBitmaps2();
     * postInvalidate() keeps retrying instead of invalidating until it is released.
     */
    private CountDownLatch loadLatch;

    /**
     * Released once every download of the current product has reported, or created already
     * released when there is nothing to load; layoutRunnable waits on it before building bitmaps.
     */
    private CountDownLatch imagesLatch;

    // Shared download latch of the product currently being loaded
    private CountDownLatch downloadLatch;

    /**
     * Position of this view in its window, added to layer bounds when hit-testing raw touch
     * coordinates.
     */
    private int windowX;

    private int windowY;

    // Used to synchronize threads updating the overlayAlpha field.
    private Object animationLock = new Object();
    //endregion

    // Wait a fraction of a second after onMeasure(), then check if the canvas
    // dimensions have changed, and update our canvas bitmaps if so
    private Runnable layoutRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Skips when the measured size equals the size the bitmaps were built for, unless both
            // are 0; for example stored 800x600 and measured 800x600 returns here, while stored
            // 0x0 after a product change continues.
            if (space == null ||
                    ((canvasWidth == getMeasuredWidth() &&
                            canvasHeight == getMeasuredHeight()) &&
                            !(canvasWidth == 0 && canvasHeight == 0)))
                return;

            // The new size is stored before the zero check, so a zero measurement also marks 0x0
            // as handled.
            canvasWidth = getMeasuredWidth();
            canvasHeight = getMeasuredHeight();

            if (canvasWidth == 0 || canvasHeight == 0)
                return;

            // The wait on imagesLatch is handed to DisplayUtils.runAsync and the bitmap work is
            // posted back with post(), which runs it on the UI thread.
            DisplayUtils.runAsync(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // After 15 seconds without every download reporting, nothing is built;
                        // canvasWidth and canvasHeight already hold the new size, so another
                        // measure of that same size returns early above.
                        if (imagesLatch == null ||
                                !imagesLatch.await(15, TimeUnit.SECONDS))
                            return;

                        post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Reads canvasWidth and canvasHeight when the posted runnable
                                // runs, so a newer measurement taken in the meantime is the one
                                // used.
                                createDesignBitmaps2(canvasWidth, canvasHeight);
                                // createDesignBitmaps2() raises pendingLayoutCount before any
                                // early return, so this loop calls listener.redraw() at least once
                                // per build and leaves the count at zero.
                                while (pendingLayoutCount > 0)
                                {
                                    pendingLayoutCount--;
                                    listener.redraw();
                                }
                            }
                        });
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Calls {@link #CustomizeProductView(Context, AttributeSet)}.
     * @param context An activity-like interface for the view
     */
    public CustomizeProductView(Context context)
    {
        this(context, null);
    }

    /**
     * Calls {@link #CustomizeProductView(Context, AttributeSet, int)}.
     * @param context An activity-like interface for the view
     * @param attributeSet Attributes of the view found in the layout XML
     */
    public CustomizeProductView(Context context, AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
    }

    /**
     * Constructor that converts the stroke widths and dash lengths to pixels
     * @param context An activity-like interface for this view
     * @param attributeSet Attributes of the view found in the layout XML
     * @param defsSyle Default style
     */
    public CustomizeProductView(Context context, AttributeSet attributeSet,
                                int defsSyle)
    {
        super(context, attributeSet, defsSyle);

        // dp values are converted to pixels for the current display density and stored in static
        // fields shared by all instances.
        thinStroke = (float) DisplayUtils.dpToPx(context, 1);
        thickStroke = (float) DisplayUtils.dpToPx(context, 2);

        imageSelectionThickness = (float) DisplayUtils.dpToPx(context, 4);
        imageDashLength = (float) DisplayUtils.dpToPx(context, 8);

        textSelectionThickness = (float) DisplayUtils.dpToPx(context, 1);
        textDashLength = (float) DisplayUtils.dpToPx(context, 4);
    }

    /**
     * Scales the loaded background, overlay and design layer images to the
     * new view size and adds the layer views to the parent
     * <code>FrameLayout</code>.
     *
     * @param contentWidth New width of the view
     * @param contentHeight New height of the view
     */
    @SuppressWarnings("SuspiciousNameCombination")
    @SuppressLint("NewApi")
    private void createDesignBitmaps2(int contentWidth, int contentHeight)
    {
        // Counted before the zero check so layoutRunnable still calls listener.redraw() when
        // nothing can be built.
        pendingLayoutCount++;
        // Called before we know the size of the CustomizeProductView
        if (contentWidth == 0 || contentHeight == 0)
            return;

        Log.i(TAG, "createDesignBitmaps(" +
                contentWidth + ", " + contentHeight + ")");

        // Captured only once, before this method first forces an exact size, so setProduct() can
        // restore the params the container gave.
        if (originalLayoutParams == null)
            originalLayoutParams = new FrameLayout.LayoutParams(getLayoutParams());

        // A copy of the current params is fixed to the fitted pixel size, so the parent lays this
        // view out at exactly the measured content size.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(getLayoutParams());

        params.width = contentWidth;
        params.height = contentHeight;
        setLayoutParams(params);

        Bitmap oldBitmap = backgroundBitmap;
        if (backgroundImage != null)
        {
            // The downloaded background is stretched to the whole view, which already has the
            // print aspect ratio from onMeasure().
            backgroundBitmap = Bitmap.createScaledBitmap(
                    backgroundImage,
                    contentWidth, contentHeight, true);

            // This method must be called *after* creating backgroundBitmap
            initCanvas(contentWidth, contentHeight);
        }
        else
            backgroundBitmap = null;
        // The previous bitmap is recycled only after the field points at its replacement.
        DisplayUtils.recycleBitmap(oldBitmap);

        oldBitmap = overlayBitmap;
        if (overlayImage != null)
        {
            overlayBitmap =
                    Bitmap.createScaledBitmap(
                            overlayImage,
                            contentWidth, contentHeight, true);
        }
        else
            overlayBitmap = null;
        DisplayUtils.recycleBitmap(oldBitmap);

        // Without a FrameLayout parent the background, overlay and design layer bitmaps are still
        // scaled, but no editors or overlay image views are created.
        FrameLayout parent;
        if (getParent() instanceof FrameLayout)
            parent = (FrameLayout) getParent();
        else
        {
            Log.e(TAG, "CustomizeProductView needs to be inside " +
                    "FrameLayout");
            parent = null;
        }

        // Existing editors and overlay image views are removed first, so repeated builds do not
        // stack duplicate children.
        removeLayerViews();
        for (final Layer layer : space.getLayers())
        {
            // Each design layer with a downloaded background gets a new container holding a copy
            // scaled to the full view size; layers without one keep whatever container they had.
            Bitmap layerBitmap = designBackgroundBitmaps.get(layer);
            if (layerBitmap != null)
            {
                layer.setContainer(new LayerImageContainer());
                layer.getContainer().bitmap = Bitmap.createScaledBitmap(
                        layerBitmap, contentWidth, contentHeight, true);
            }

            if (parent != null)
            {
                // Overlay images become MyImageView siblings added after this view, so they draw
                // above its canvas inside the FrameLayout.
                Bitmap layerOverlayBitmap = designOverlayBitmaps.get(layer);
                if (layerOverlayBitmap != null)
                {
                    MyImageView imageView = createImageView(layer);
                    parent.addView(imageView);
                    imageView.setImageBitmap(layerOverlayBitmap);
                }
                else if (layer.getType() == Layer.LayerType.TEXT)
                {
                    EditText editText = createTextEditor(layer);
                    layer.setEditText(editText);
                    parent.addView(editText);
                }
            }
        }

        // Re-adding the selection outline puts it above the children just added.
        updateSelectionOverlay();

        // Releasing loadLatch lets postInvalidate() invalidate again, so the new bitmaps appear on
        // the next draw.
        loadLatch.countDown();
        postInvalidate();
    }

    /**
     * Counts one download as reported; only when the current product's latch reaches zero does it
     * invalidate and release imagesLatch, so a stale latch reaching zero never wakes
     * layoutRunnable. With a count of 2, the first callback leaves 1 and does nothing more, and
     * the second reaches 0 and releases imagesLatch.
     */
    private void onImageLatchCountDown(CountDownLatch latch)
    {
        latch.countDown();
        if (latch.getCount() == 0 && latch == downloadLatch)
        {
            postInvalidate();
            imagesLatch.countDown();
        }
    }

    /**
     * An image downloaded for a product that is no longer loading is recycled and only counts down
     * its own latch. Returns true when that happened.
     */
    private boolean dropOutdatedDownload(CountDownLatch latch, LoadedImage image)
    {
        if (latch == downloadLatch)
            return false;
        if (image != null)
            DisplayUtils.recycleImage(image);
        // A stale latch is still counted down, but it never matches downloadLatch, so imagesLatch
        // is not touched.
        onImageLatchCountDown(latch);
        return true;
    }

    /**
     * Builds an EditText placed at the layer's scaled bounds through margins; with x1 = 100, width
     * 400 and globalScale 0.5, the editor is 200 pixels wide at leftMargin 50.
     */
    @SuppressLint("RtlHardcoded")
    private EditText createTextEditor(final Layer layer)
    {
        final int w = Math.round(layer.getWidth() * globalScale);
        final int h = Math.round(layer.getHeight() * globalScale);
        final int left = Math.round(layer.getX1() * globalScale);
        final int top = Math.round(layer.getY1() * globalScale);

        // Use default values where necessary
        Font font = layer.getFont();
        // Missing font size, alignments and color are written back into the layer, so the layer
        // data changes even if the user never edits the text.
        if (layer.getFontSize() < 1)
            layer.setFontSize(42);
        // The font size is scaled by globalScale, so text shrinks with the product preview.
        float size = DisplayUtils.spToPx(layer.getFontSize(), globalScale);
        if (layer.getFontHAlignment() == null)
            layer.setFontHAlignment(Layer.FontHAlignment.CENTER);
        Layer.FontHAlignment hAlignment = layer.getFontHAlignment();
        if (layer.getFontVAlignment() == null)
            layer.setFontVAlignment(Layer.FontVAlignment.MIDDLE);
        Layer.FontVAlignment vAlignment = layer.getFontVAlignment();
        if (StringUtils.isBlank(layer.getColor()))
            layer.setColor("#000000");
        String string = layer.getColor();

        // Text to be injected
        String text = layer.getText();

        // Editor creation and configuration
        final EditText editText = new EditText(activity);
        FrameLayout.LayoutParams params;
        params = new FrameLayout.LayoutParams(w, h);
        params.leftMargin = left;
        params.topMargin = top;
        editText.setLayoutParams(params);

        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from replacing the screen with its full-screen
        // extract editor, so the text stays in place on the product.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // Zero padding keeps the text area equal to the layer box.
        editText.setPadding(0, 0, 0, 0);

        // Assign text-appearance settings to editor each time we're called
        FontApplier.applyFont(editText, font);
        editText.setTextSize(size);
        // An alignment outside LEFT, CENTER and RIGHT gives NO_GRAVITY; the vertical flag is then
        // ORed in, so RIGHT with BOTTOM yields Gravity.RIGHT | Gravity.BOTTOM, and an unknown
        // vertical alignment leaves only the horizontal flag.
        int gravity = Gravity.CENTER_HORIZONTAL;
        if (hAlignment == Layer.FontHAlignment.LEFT)
            gravity = Gravity.LEFT;
        else if (hAlignment == Layer.FontHAlignment.CENTER)
            gravity = Gravity.CENTER_HORIZONTAL;
        else if (hAlignment == Layer.FontHAlignment.RIGHT)
            gravity = Gravity.RIGHT;
        else
            gravity = Gravity.NO_GRAVITY;

        if (vAlignment == Layer.FontVAlignment.TOP)
            gravity |= Gravity.TOP;
        else if (vAlignment == Layer.FontVAlignment.MIDDLE)
            gravity |= Gravity.CENTER_VERTICAL;
        else if (vAlignment == Layer.FontVAlignment.BOTTOM)
            gravity |= Gravity.BOTTOM;

        editText.setGravity(gravity);

        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse,
        // such as a name it does not know.
        editText.setTextColor(Color.parseColor(string));
        editText.setBackgroundColor(Color.TRANSPARENT);

        // The initial text is set before the watcher is attached, so setting it does not trigger a
        // write back to the layer.
        editText.setText(text);

        // Keep the data up to date for easy getting later
        TextWatcher textWatcher = new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable) { }

            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence,
                                      int start, int before, int count)
            {
                // Every change is copied into the layer at once, so the layer always holds the
                // text shown in the editor.
                layer.setText(charSequence.toString());
            }
        };
        editText.addTextChangedListener(textWatcher);

        // Select the layer while its editor has focus
        editText.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                // Use 'null' to unselect the layer
                setSelectedLayer(hasFocus ? layer : null);

                // Only on gaining focus is the toolbar updated, editing mode switched on and the
                // owning layer found.
                if (hasFocus)
                {
                    if (activity instanceof SuperActivityCustomize)
                        ((SuperActivityCustomize) activity).updateTextToolbar(layer);

                    listener.setEditingMode(true);

                    // Remember which text layer owns the focused editor
                    for (Layer iLayer : space.getLayers())
                        if (iLayer.getType() == Layer.LayerType.TEXT
                                && view == iLayer.getEditText())
                        {
                            // The owning layer is matched by identity of its EditText against the
                            // focused view.
                            setFocusedTextLayer(iLayer);
                            break;
                        }
                }
                else
                {
                    // On blur the focused layer is forgotten and the selection outline removed.
                    setFocusedTextLayer(null);
                    clearSelection();
                }
            }
        });

        // Each editor gets its own detector, separate from the one init() creates for this view.
        final GestureDetector gestureDetector = new GestureDetector(
                activity, new LayerGestureListener());

        editText.setOnTouchListener(new View.OnTouchListener()
        {

            /**
             * Passes the touch on to the {@link CustomizeProductView}: through
             * a gesture detector while the layer is touchable, otherwise
             * offset into the view's coordinates.
             *
             * @param view The text <code>EditText</code> itself
             * @param motionEvent The touch event
             * @return Whether or not the event was handled
             */
            @SuppressWarnings("deprecation")
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                boolean handled;
                // For a touchable layer the event goes first to the editor's own detector, and
                // only events it reports as handled are forwarded, unshifted, to this view.
                if (listener.isLayerTouchable(layer))
                {
                    handled = gestureDetector.onTouchEvent(motionEvent);
                    if (handled)
                    {
                        onTouchEvent(motionEvent);
                    }

                }
                else
                {
                    int x = view.getLeft();
                    int y = view.getTop();
                    // offsetLocation() changes the event in place, shifting it by the editor's
                    // position in the parent so this view's gesture handling sees parent
                    // coordinates.
                    motionEvent.offsetLocation(x, y);

                    handled = CustomizeProductView.this
                            .onTouchEvent(motionEvent);
                }

                return handled;
            }
        });

        return editText;
    }

    /**
     * Binds bitmapCanvas to backgroundBitmap, creating an empty ARGB_8888 bitmap of the given size
     * if none exists, and applies the color tint.
     */
    private void initCanvas(int width, int height)
    {
        if (backgroundBitmap == null)
        {
            backgroundBitmap = Bitmap.createBitmap(
                    width, height, Bitmap.Config.ARGB_8888);
        }

        bitmapCanvas = new Canvas(backgroundBitmap);

        // Tint the background with the selected color, if one is set
        if (selectedColor != -2)
        {
            bitmapCanvas.drawBitmap(backgroundBitmap, 0, 0, null);

            // MULTIPLY scales each channel of the background by the tint, so white areas take the
            // tint color while black stays black; a red tint of #FF0000 keeps only the red
            // channel.
            bitmapCanvas.drawColor(selectedColor, PorterDuff.Mode.MULTIPLY);
        }
        else
        {
            bitmapCanvas.drawBitmap(backgroundBitmap, 0, 0, null);
        }
    }

    /**
     * Positions the view with setX/setY at the layer's scaled origin rather than with margins; a
     * layer at x1 = 200 with globalScale 0.5 sits at x = 100 and is stretched by FIT_XY to the
     * scaled layer size.
     */
    private MyImageView createImageView(Layer layer)
    {
        int width = Math.round(layer.getWidth() * globalScale);
        int height = Math.round(layer.getHeight() * globalScale);

        MyImageView myImageView = new MyImageView(activity);

        myImageView.setX(layer.getX1() * globalScale);
        myImageView.setY(layer.getY1() * globalScale);
        myImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        myImageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        return myImageView;
    }

    /**
     * Shows the outline for selectedLayer as a SelectedLayerView sibling sized to the layer's
     * scaled bounds, or removes the current outline when nothing is selected; without a
     * FrameLayout parent it does nothing.
     */
    private void updateSelectionOverlay()
    {
        FrameLayout parent;

        if (getParent() instanceof FrameLayout)
            parent = (FrameLayout) getParent();
        else
            return;

        if (selectedLayer != null)
        {
            int left = Math.round(selectedLayer.getX1() * globalScale);
            int top = Math.round(selectedLayer.getY1() * globalScale);
            int width = Math.round(selectedLayer.getWidth() * globalScale);
            int height = Math.round(selectedLayer.getHeight() * globalScale);

            // A new outline view replaces the old one on every call instead of being moved.
            if (selectionView != null)
                parent.removeView(selectionView);

            selectionView = new SelectedLayerView(activity);

            // Only IMAGE and TEXT layers get a color, thickness and dash length; any other type
            // keeps the outline view's own defaults.
            switch (selectedLayer.getType())
            {
                case IMAGE:
                {
                    selectionView.setColor(Color.YELLOW);
                    selectionView.setThickness(imageSelectionThickness);
                    selectionView.setDashLength(imageDashLength);
                    break;
                }

                case TEXT:
                {
                    selectionView.setColor(Color.RED);
                    selectionView.setThickness(textSelectionThickness);
                    selectionView.setDashLength(textDashLength);
                    break;
                }
            }

            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(width, height);

            params.leftMargin = left;
            params.topMargin = top;
            selectionView.setLayoutParams(params);
            parent.addView(selectionView);
        }
        else if (selectionView != null)
            parent.removeView(selectionView);
    }

    /**
     * Refreshes windowX and windowY from the view's current position in its window.
     */
    private void updateWindowLocation()
    {
        int[] location = new int[2];
        getLocationInWindow(location);

        windowX = location[0];
        windowY = location[1];
    }

    /**
     * Creates and attaches an editor for one text layer added after the product was built; without
     * a FrameLayout parent it logs and adds nothing.
     */
    public void addTextLayer(Layer layer)
    {
        FrameLayout parent;

        if (getParent() instanceof FrameLayout)
            parent = (FrameLayout) getParent();
        else
        {
            Log.e(TAG, "CustomizeProductView needs to be inside " +
                    "FrameLayout");
            return;
        }

        EditText textEditor = createTextEditor(layer);

        layer.setEditText(textEditor);
        parent.addView(textEditor);
    }

    public void clearHighlight()
    {
        highlightedLayer = null;
    }

    /**
     * Stores the activity, reads the screen size and creates the gesture detector, paints and
     * warning icon; it must run before a product is drawn, since onDraw() uses these paints.
     */
    public void init(FragmentActivity activity, RelativeLayout rootLayout)
    {
        this.activity = activity;
        this.rootLayout = rootLayout;

        clearHighlight();
        clearSelection();

        screenWidth = DisplayUtils.getScreenWidth(this.activity);
        screenHeight = DisplayUtils.getScreenHeight(this.activity);

        // Taps and flings are ignored while listener.isBusy() is true, and each handler reads the
        // listener, so the listener must be set before touches arrive.
        gestureDetector =
                new GestureDetector(getContext(), new GestureDetector.OnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent motionEvent)
            {
                // Returning false when an external touch listener exists leaves the down event
                // unconsumed by the detector, so onTouchEvent() passes it on to that listener.
                return touchListener == null;
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent
                    motionEvent2, float velocityX, float velocityY)
            {
                // A fling counts as a swipe only when horizontal speed beats vertical speed;
                // velocityX 1200 with velocityY -300 calls onSwipeRight(), while velocityX -200
                // with velocityY 900 is not handled.
                boolean handled = false;
                if (!listener.isBusy()
                        && flingListener != null
                        && Math.abs(velocityX) > Math.abs(velocityY))
                {
                    if (velocityX > 0)
                        flingListener.onSwipeRight();
                    else
                        flingListener.onSwipeLeft();

                    handled = true;
                }

                return handled;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) { }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent
                    motionEvent2, float v, float v2)
            {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) { }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent)
            {
                return false;
            }
        });

        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
        {
            @Override
            public boolean onDoubleTap(MotionEvent motionEvent)
            {
                if (!listener.isBusy())
                {
                    // Raw screen coordinates are used because getLayerIdAt() adds windowX and
                    // windowY to layer bounds.
                    PointF point = new PointF();
                    point.x = motionEvent.getRawX();
                    point.y = motionEvent.getRawY();

                    String layerId = getLayerIdAt(point);
                    if (layerId != null && doubleTapListener != null)
                    {
                        doubleTapListener.onLayerDoubleTap(
                                CustomizeProductView.this, layerId);
                        return true;
                    }
                }

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent)
            {
                // Returning true consumes every event inside a double-tap sequence.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent)
            {
                if (!listener.isBusy())
                {
                    PointF point = new PointF();
                    point.x = motionEvent.getRawX();
                    point.y = motionEvent.getRawY();

                    String layerId = getLayerIdAt(point);
                    if (layerId != null && singleTapListener != null)
                    {
                        singleTapListener.onLayerSingleTap(
                                CustomizeProductView.this, layerId);
                        return true;
                    }
                }
                return false;
            }
        });

        PorterDuffColorFilter porterDuffColorFilter =
                new PorterDuffColorFilter(Color.TRANSPARENT,
                        PorterDuff.Mode.CLEAR);

        clearPaint = new Paint();
        clearPaint.setColorFilter(porterDuffColorFilter);

        strokePaint = new Paint();
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(thinStroke);

        highlightPaint = new Paint();
        highlightPaint.setColor(Color.GREEN);
        highlightPaint.setStyle(Paint.Style.FILL);

        warningPaint = new Paint();
        // The wash drawn over layers that have a resolution warning.
        warningPaint.setColor(getResources().getColor(
                        R.color.resolution_warning_background));
        warningPaint.setStyle(Paint.Style.FILL);

        warningIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_resolution_warning_big);
        warningMatrix = new Matrix();
    }

    /**
     * Restoring the original layout params before loading lets the next measure use the
     * container's constraints; requestLayout() then triggers onMeasure(), which schedules
     * layoutRunnable to build the bitmaps once the downloads finish.
     */
    public void setProduct(ProductType productType,
                           Space contents, int selectedColor)
    {
        this.productType = productType;
        this.space = contents;

        this.selectedColor = selectedColor;

        if (originalLayoutParams != null)
            setLayoutParams(originalLayoutParams);

        loadLayerImages();
        requestLayout();
    }

    /**
     * Same hit test as getLayerIdAt(), resolved to the Layer object through the space.
     */
    public Layer getLayerAt(PointF point)
    {
        String layerId = getLayerIdAt(point);
        return layerId == null || space == null ? null :
                space.getLayerById(layerId);
    }

    /**
     * Expects raw screen coordinates and tests only image layers against their scaled bounds
     * shifted by the window offset; when layers overlap the last one in list order wins. With
     * globalScale 0.5, windowX 10 and a layer from x1 = 100 to x2 = 300, points from x = 60 to x =
     * 160 match, and null is returned when none does.
     */
    public String getLayerIdAt(PointF point)
    {
        String layerId = null;

        if (space == null || space.getLayers() == null)
            return layerId;

        for (Layer layer : space.getLayers())
        {
            if (layer.getType() == Layer.LayerType.IMAGE
                    && layer.getX1() * globalScale + windowX <= point.x
                    && layer.getX2() * globalScale + windowX >= point.x
                    && layer.getY1() * globalScale + windowY <= point.y
                    && layer.getY2() * globalScale + windowY >= point.y)
                layerId = layer.getId();
        }

        return layerId;
    }

    public void clearSelection()
    {
        selectedLayer = null;
        updateSelectionOverlay();
    }

    /**
     * Drops a text selection, turns editing mode off and clears focus from every editor, whose
     * focus listeners then clear the focused layer and selection.
     */
    public void releaseFocus()
    {
        // Text layer selection "links" outline with focus, so just remove it
        if (selectedLayer != null &&
                selectedLayer.getType() == Layer.LayerType.TEXT)
        {
            setSelectedLayer(null);
        }

        listener.setEditingMode(false);
        clearTextFocus();
    }

    public void startFadeIn()
    {
        // The lock only covers starting the thread; the fade itself is serialized on
        // animationLock, so a fade-out requested during a fade-in runs after it.
        synchronized (this)
        {
            new Thread()
            {
                @Override
                public void run()
                {
                    synchronized (animationLock)
                    {
                        // Raising by 2 with 5 ms sleeps takes 32 steps from 0 to 64, roughly 160
                        // ms plus drawing time, and every step schedules a redraw.
                        while (overlayAlpha < 64)
                        {
                            overlayAlpha = Math.min(overlayAlpha + 2, 64);

                            postInvalidate();
                            try
                            {
                                Thread.sleep(5);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.start();
        }
    }

    public void startFadeOut()
    {
        synchronized (this)
        {
            new Thread()
            {
                @Override
                public void run()
                {
                    synchronized (animationLock)
                    {
                        while (overlayAlpha > 0)
                        {
                            // Mirrors the fade-in, stepping down by 2 to 0 so highlights and
                            // borders vanish.
                            overlayAlpha = Math.max(overlayAlpha - 2, 0);

                            postInvalidate();
                            try
                            {
                                Thread.sleep(5);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.start();
        }
    }

    @SuppressLint("NewApi")
    public void recycle()
    {
        // Releases the scaled bitmaps, the warning icon and the downloaded design bitmaps; the end
        // of loadLayerImages() decodes the warning icon again if it has been recycled.
        DisplayUtils.recycleBitmap(backgroundBitmap);
        backgroundBitmap = null;

        DisplayUtils.recycleBitmap(overlayBitmap);
        overlayBitmap = null;

        DisplayUtils.recycleBitmap(warningIcon);
        warningIcon = null;

        if (designBackgroundBitmaps != null)
        {
            for (Layer layer : designBackgroundBitmaps.keySet())
                DisplayUtils.recycleBitmap(designBackgroundBitmaps.get(layer));

            designBackgroundBitmaps.clear();
        }

        if (designOverlayBitmaps != null)
        {
            for (Layer layer : designOverlayBitmaps.keySet())
                DisplayUtils.recycleBitmap(designOverlayBitmaps.get(layer));

            designOverlayBitmaps.clear();
        }

        if (space != null)
            space.stripBitmaps();

        System.gc();
    }

    /**
     * Resets all per-product state, counts the downloads, then starts them with callbacks that
     * count down a shared latch; each started download must be matched by exactly one count, or
     * imagesLatch is released early or never.
     */
    private void loadLayerImages()
    {
        if (loadLatch != null)
            loadLatch.countDown();
        loadLatch = new CountDownLatch(1);

        // Zero dimensions make layoutRunnable rebuild even if the next measure matches the
        // previous size.
        canvasWidth = 0;
        canvasHeight = 0;

        // References are dropped without recycling; the bitmaps themselves are only released by
        // recycle() or when a later build replaces them.
        backgroundImage = null;
        overlayImage = null;
        downloadLatch = null;
        designBackgroundBitmaps = null;
        designOverlayBitmaps = null;

        removeLayerViews();

        if (space == null)
            return;

        if (ProductUtils.isCustomizable(productType))
            space.addTextLayerIfNecessary();

        // A design layer in first place carries the legacy background and
        // overlay images
        Layer layer = space.getLayers().get(0);
        if (layer.getType() != Layer.LayerType.DESIGN)
            layer = null;
        // The count mirrors the preloads below: the first design layer contributes up to two
        // legacy images, and each design layer with exactly one URL adds one more, except the
        // first layer's background. A first layer with both URLs plus two design layers with only
        // a background gives 2 + 2 = 4; a first layer with only an overlay is counted and loaded
        // twice, once here and once in the loop.
        int latchCount = 0;
        if (layer != null)
        {
            if (StringUtils.isNotBlank(layer.getBackgroundImageUrl()))
                latchCount++;

            if (StringUtils.isNotBlank(layer.getOverlayImageUrl()))
                latchCount++;
        }

        for (Layer iLayer : space.getLayers())
        {
            if (iLayer.getType() != Layer.LayerType.DESIGN)
                continue;

            String url = null;

            // The XOR skips design layers that have both URLs or neither.
            if (StringUtils.isNotBlank(iLayer.getBackgroundImageUrl())
                ^ StringUtils.isNotBlank(iLayer.getOverlayImageUrl()))
            {
                if (StringUtils.isNotBlank(iLayer.getBackgroundImageUrl()))
                {
                    url = iLayer.getBackgroundImageUrl();
                    if (iLayer == layer)
                        url = null;
                }
                else
                    url = iLayer.getOverlayImageUrl();
            }

            if (url != null)
                latchCount++;
        }

        // With nothing to load, the load is reported as failed and the method returns. imagesLatch
        // is replaced by an already released latch, so layoutRunnable still builds the bitmaps and
        // text editors.
        if (latchCount == 0)
        {
            listener.onLoadFailed();
            listener.redraw();
            designBackgroundBitmaps = new HashMap<>();
            designOverlayBitmaps = new HashMap<>();
            imagesLatch = new CountDownLatch(0);
            return;
        }

        // downloadLatch is set before any preload starts, so callbacks for this product compare
        // equal to it and older callbacks do not.
        final CountDownLatch latch = new CountDownLatch(latchCount);
        imagesLatch = new CountDownLatch(1);
        downloadLatch = latch;

        // Default (legacy) layer background and overlay image
        if (layer != null)
        {
            if (StringUtils.isNotBlank(layer.getBackgroundImageUrl()))
            {
                String url = layer.getBackgroundImageUrl();

                ImageLoader.preload(getContext(), url, screenWidth, screenHeight,
                        new ImageLoader.OnImageLoadListener()
                {
                    @Override
                    public void onImageLoadComplete(boolean cached, LoadedImage image)
                    {
                        if (dropOutdatedDownload(latch, image))
                            return;
                        // The previous download is recycled before the field is replaced.
                        DisplayUtils.recycleBitmap(backgroundImage);
                        if (image != null)
                            backgroundImage = image.getBitmap();
                        else
                        {
                            Log.w(TAG, "legacy background image download failed");
                            backgroundImage = null;
                            // A failed download is reported through onLoadFailed() but still
                            // counted down, so the layout continues without that image.
                            listener.onLoadFailed();
                        }

                        onImageLatchCountDown(latch);
                    }
                });
            }

            if (StringUtils.isNotBlank(layer.getOverlayImageUrl()))
            {
                String url = layer.getOverlayImageUrl();
                ImageLoader.preload(getContext(), url, screenWidth, screenHeight,
                        new ImageLoader.OnImageLoadListener()
                {
                    @Override
                    public void onImageLoadComplete(boolean cached, LoadedImage image)
                    {
                        if (dropOutdatedDownload(latch, image))
                            return;
                        DisplayUtils.recycleBitmap(overlayImage);
                        if (image != null)
                            overlayImage = image.getBitmap();
                        else
                        {
                            Log.w(TAG, "legacy overlay image download failed");
                            overlayImage = null;
                            listener.onLoadFailed();
                        }

                        onImageLatchCountDown(latch);
                    }
                });
            }
        }

        // Preload the design layer images that need to be scaled to their final
        // dimensions, but which don't (yet) know what those will be
        designBackgroundBitmaps = new HashMap<>(space.getLayers().size());
        designOverlayBitmaps = new HashMap<>(space.getLayers().size());
        for (final Layer iLayer : space.getLayers())
        {
            if (iLayer.getType() != Layer.LayerType.DESIGN)
                continue;

            if (StringUtils.isNotBlank(iLayer.getBackgroundImageUrl())
                    ^ StringUtils.isNotBlank(iLayer.getOverlayImageUrl()))
            {
                if (StringUtils.isNotBlank(iLayer.getBackgroundImageUrl()))
                {
                    if (iLayer != layer)
                    {
                        String url = iLayer.getBackgroundImageUrl();

                        // Remember which map was current, so an image loaded
                        // for an outdated product is recycled instead of stored
                        final Map<Layer, Bitmap> backgroundBitmaps2 = designBackgroundBitmaps;
                        ImageLoader.preload(getContext(), url, screenWidth,
                                screenHeight, new ImageLoader.OnImageLoadListener()
                        {
                            @Override
                            public void onImageLoadComplete(boolean cached,
                                                            LoadedImage image)
                            {
                                if (image != null)
                                {
                                    // A map that is no longer current means the product changed,
                                    // so the image is recycled instead of stored.
                                    if (backgroundBitmaps2 == designBackgroundBitmaps)
                                    {
                                        Log.d(TAG, "design layer image loaded; " +
                                                "waiting for measuring...");
                                        // put() returns any bitmap already stored for this layer,
                                        // and that one is recycled.
                                        Bitmap bitmap = backgroundBitmaps2.put(iLayer,
                                                image.getBitmap());
                                        DisplayUtils.recycleBitmap(bitmap);
                                    }
                                    else
                                        DisplayUtils.recycleImage(image);
                                }
                                else
                                {
                                    // Failure is reported once per download, and the latch is
                                    // still counted down below.
                                    Log.w(TAG, "design layer image download failed");
                                    listener.onLoadFailed();
                                }

                                onImageLatchCountDown(latch);
                            }
                        });
                    }
                }
                else
                {
                    String url = iLayer.getOverlayImageUrl();

                    // Remember which map was current, so an image loaded
                    // for an outdated product is recycled instead of stored
                    final Map<Layer, Bitmap> overlayBitmaps = designOverlayBitmaps;
                    ImageLoader.preload(getContext(), url, screenWidth,
                            screenHeight, new ImageLoader.OnImageLoadListener()
                    {
                        @Override
                        public void onImageLoadComplete(boolean cached,
                                                        LoadedImage image)
                        {
                            if (image != null)
                            {
                                if (overlayBitmaps == designOverlayBitmaps)
                                {
                                    Log.d(TAG, "overlay layer image loaded; " +
                                            "waiting for measuring...");
                                    Bitmap bitmap = overlayBitmaps.put(iLayer,
                                            image.getBitmap());
                                    DisplayUtils.recycleBitmap(bitmap);
                                }
                                else
                                    DisplayUtils.recycleBitmap(image.getBitmap());
                            }
                            else
                            {
                                Log.w(TAG, "design layer image download failed");
                                listener.onLoadFailed();
                            }

                            onImageLatchCountDown(latch);
                        }
                    });
                }
            }
        }

        // The icon is decoded again after recycle() has released it.
        if (warningIcon == null || warningIcon.isRecycled())
            warningIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_resolution_warning_big);
    }

    /**
     * Detaches every EditText and MyImageView sibling from the parent FrameLayout and clears the
     * editor references on text layers; the selection outline is left in place.
     */
    private void removeLayerViews()
    {
        if (space != null)
        {
            for (Layer layer : space.getLayers())
                if (layer.getType() == Layer.LayerType.TEXT)
                    layer.setEditText(null);
        }

        if (getParent() instanceof FrameLayout)
        {
            FrameLayout parent = (FrameLayout) getParent();

            for (int index = 0; index < parent.getChildCount(); index++)
            {
                View view = parent.getChildAt(index);
                // Any EditText or MyImageView child of the parent is removed, including ones this
                // view did not create.
                if (view instanceof EditText || view instanceof MyImageView)
                {
                    parent.removeViewAt(index);
                    // Stepping the index back keeps the loop from skipping the child that shifts
                    // into the removed slot.
                    index--;
                }
            }
        }
        else
            Log.e(TAG, "CustomizeProductView needs to be inside FrameLayout");
    }

    private void clearTextFocus()
    {
        if (space == null)
            return;

        for (Layer layer : space.getLayers())
        {
            if (layer.getType() == Layer.LayerType.TEXT &&
                    layer.getEditText() != null)
            {
                // Clearing focus runs each editor's focus listener for the blur, which clears the
                // focused layer and the selection.
                layer.getEditText().clearFocus();

            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (space == null)
            return;

        // Draw the background, the layer images, the overlay, then the borders

        if (backgroundBitmap != null)
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);

        // The highlight and borders follow the fade state; at overlayAlpha 0 they are drawn fully
        // transparent.
        highlightPaint.setAlpha(overlayAlpha);
        strokePaint.setAlpha(overlayAlpha);

        for (Layer layer : space.getLayers())
        {
            float x1 = layer.getX1() * globalScale;
            float x2 = layer.getX2() * globalScale;

            float y1 = layer.getY1() * globalScale;
            float y2 = layer.getY2() * globalScale;

            LayerImageContainer container = layer.getContainer();

            boolean imageAvailable = container != null
                    && container.bitmap != null;

            // The layer's bitmap is drawn with its top-left corner at the layer's scaled origin,
            // rounded to whole pixels.
            if (imageAvailable)
                canvas.drawBitmap(container.bitmap,
                        Math.round(x1), Math.round(y1), null);

            // Make very certain we have an image before bothering with a
            // resolution warning
            if (imageAvailable
                    && layer.hasResolutionWarning(false)
                    && drawResolutionWarnings
                    && warningIcon != null
                    && warningMatrix != null)
            {
                // Draw a translucent pane to wash out the image
                canvas.drawRect(x1, y1, x2, y2, warningPaint);

                float layerWidth = x2 - x1;
                float layerHeight = y2 - y1;
                float lesserDimension = Math.min(layerWidth, layerHeight);

                float iconWidth = warningIcon.getWidth();
                float iconHeight = warningIcon.getHeight();
                // The icon is sized to half the smaller layer side but at most twice its natural
                // size; a 300x200 layer with a 64-pixel-wide icon gives scale 1.5625 and a
                // 100-pixel icon offset 100 pixels from x1, while a 600x600 layer gives 4.69,
                // capped to 2.
                float scale = lesserDimension / 2 / iconWidth;
                scale = Math.min(scale, 2);

                warningMatrix.reset();
                warningMatrix.postScale(scale, scale);
                warningMatrix.postTranslate(
                        (layerWidth - iconWidth * scale) / 2 + x1,
                        (layerHeight - iconHeight * scale) / 2 + y1);

                canvas.drawBitmap(warningIcon, warningMatrix, null);
            }

            // The highlight fill is drawn after the warning, so it covers both image and warning.
            if (layer == highlightedLayer)
                canvas.drawRect(x1, y1, x2, y2, highlightPaint);
        }

        if (overlayBitmap != null)
            canvas.drawBitmap(overlayBitmap, 0, 0, null);

        // Thin borders outline only image layers, drawn above the overlay so placeholders stay
        // visible.
        strokePaint.setStrokeWidth(thinStroke);
        for (Layer layer : space.getLayers())
        {
            if (layer.getType() != Layer.LayerType.IMAGE)
                continue;

            float x1 = layer.getX1() * globalScale;
            float y1 = layer.getY1() * globalScale;
            float x2 = layer.getX2() * globalScale;
            float y2 = layer.getY2() * globalScale;

            canvas.drawRect(x1, y1, x2, y2, strokePaint);
        }

        strokePaint.setStrokeWidth(thickStroke);
        // A thick frame around the whole measured area finishes the overlay.
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), strokePaint);
    }

    /**
     * Fits the print aspect ratio inside the space left after padding; with 1000x800 available and
     * a 3000x2000 print, the design aspect 1.5 exceeds 1.25, so the height becomes round(1000 /
     * 1.5) = 667 and globalScale becomes 1000 / 3000 = 0.333.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (space != null)
        {
            int designWidth = space.getPrintWidth();
            int designHeight = space.getPrintHeight();

            ////PaddingControl//////////////////////////////////////////////////
            measuredWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
            measuredHeight = measuredHeight - getPaddingTop() - getPaddingBottom();
            //////////////////////////////////////////////////PaddingControl////

            float designAspect = (float) designWidth / designHeight;
            float containerAspect = (float) measuredWidth / measuredHeight;

            if (designAspect > containerAspect)
                measuredHeight = Math.round(measuredWidth / designAspect);
            else
                measuredWidth = Math.round(measuredHeight * designAspect);

            globalScale = (float) measuredWidth / designWidth;
            space.setGlobalScale(globalScale);
        }

        // With a space set, the dimensions given here exclude the padding.
        setMeasuredDimension(measuredWidth, measuredHeight);
        // Removing and reposting makes layoutRunnable a debounce: only the last measure within 300
        // ms runs it.
        removeCallbacks(layoutRunnable);
        postDelayed(layoutRunnable, 300);
    }

    /**
     * Unwraps the bundle written by onSaveInstanceState(); the restored layer is outlined the next
     * time updateSelectionOverlay() runs.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        if (state instanceof Bundle)
        {
            Bundle bundle = (Bundle) state;
            selectedLayer = bundle.getParcelable(SELECTED_LAYER);
            state = bundle.getParcelable(PARENT_INSTANCE_STATE);
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        // The parent state is wrapped together with the selected layer so both survive recreation.
        Parcelable parcel = super.onSaveInstanceState();
        Bundle state = new Bundle();

        state.putParcelable(PARENT_INSTANCE_STATE, parcel);
        state.putParcelable(SELECTED_LAYER, selectedLayer);

        return state;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        int[] location = new int[2];
        getLocationInWindow(location);

        // The window offset is refreshed whenever the size changes, as updateWindowLocation() does
        // on each down event.
        windowX = location[0];
        windowY = location[1];
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    public boolean onTouchEvent(MotionEvent event)
    {
        // Before init() there is no detector and every touch is left unhandled.
        if (gestureDetector == null)
            return false;

        boolean handled;
        // Refreshing the window position on each down event keeps the hit test aligned after the
        // view moves.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            updateWindowLocation();

        // While listener.isBusy() is true every event is reported as handled, so neither the
        // external touch listener nor views below receive it.
        if (gestureDetector.onTouchEvent(event) ||
                listener.isBusy())
        {
            handled = true;
        }
        else if (touchListener != null)
        {
            handled = touchListener.onTouch(this, event);
        }
        else
            handled = false;

        return handled;
    }

    /**
     * While loadLatch is still held, invalidation is retried every 500 ms until
     * createDesignBitmaps2() releases it; a call made 1.2 seconds before that release is finally
     * drawn on the third retry.
     */
    @Override
    public void postInvalidate()
    {
        if (loadLatch == null || loadLatch.getCount() == 0)
            super.postInvalidate();
        else
        {
            postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    postInvalidate();
                }
            }, 500);
        }
    }

    public int getCanvasHeight()
    {
        return canvasHeight;
    }

    public int getCanvasWidth()
    {
        return canvasWidth;
    }

    /**
     * Provided by the listener, not by this view.
     */
    public CustomizeProduct getCustomizeProduct()
    {
        return listener.getCustomizeProduct2();
    }

    public Layer getFocusedTextLayer()
    {
        return focusedTextLayer;
    }

    public FragmentActivity getFragmentActivity()
    {
        return activity;
    }

    public float getGlobalScale()
    {
        return globalScale;
    }

    public Layer getHighlightedLayer()
    {
        return highlightedLayer;
    }

    /**
     * Returns the listener's product type, not the one given to setProduct().
     */
    public ProductType getProductType()
    {
        return listener.getProductType2();
    }

    public RelativeLayout getRootLayout()
    {
        return rootLayout;
    }

    public int getSelectedColor()
    {
        return selectedColor;
    }

    public Layer getSelectedLayer()
    {
        return selectedLayer;
    }

    /**
     * Returns the holder of layout information and such.
     *
     * @return The space currently shown by this view
     */
    public Space getSpace()
    {
        return space;
    }

    /**
     * Returns a new list of text layers in layer order, empty when no space is set.
     */
    public List<Layer> getTextLayers()
    {
        List<Layer> layers = new ArrayList<>();
        if (space == null)
            return layers;

        for (Layer layer : space.getLayers())
        {
            if (layer.getType() == Layer.LayerType.TEXT)
                layers.add(layer);
        }

        return layers;
    }

    /**
     * The tap, touch and swipe listeners are fetched once here and cleared to null when the
     * listener is null.
     */
    public void setCustomizeProductViewListener(CustomizeProductListener listener)
    {
        this.listener = listener;

        if (listener != null)
        {
            doubleTapListener = listener.getDoubleTapListener();
            singleTapListener = listener.getSingleTapListener();
            touchListener = listener.getTouchListener();
            flingListener = listener.getFlingListener();
        }
        else
        {
            doubleTapListener = null;
            singleTapListener = null;
            touchListener = null;
            flingListener = null;
        }
    }

    public void setDrawResolutionWarnings(boolean drawResolutionWarnings)
    {
        this.drawResolutionWarnings = drawResolutionWarnings;
    }

    public void setFocusedTextLayer(Layer focusedTextLayer)
    {
        this.focusedTextLayer = focusedTextLayer;
    }

    /**
     * No redraw is requested here; the highlight appears on the next draw.
     */
    public void setHighlightedLayer(Layer highlightedLayer)
    {
        this.highlightedLayer = highlightedLayer;
    }

    /**
     * The outline view is updated at once through updateSelectionOverlay().
     */
    public void setSelectedLayer(Layer layer)
    {
        this.selectedLayer = layer;
        updateSelectionOverlay();
    }

    /**
     * Receives the id of the image layer under a confirmed double tap.
     */
    public interface OnLayerDoubleTapListener
    {
        void onLayerDoubleTap(CustomizeProductView view, String layerId);
    }

    public interface OnLayerSingleTapListener
    {
        void onLayerSingleTap(CustomizeProductView view, String layerId);
    }

    /**
     * onSwipeRight() is called for a fling with positive horizontal velocity and onSwipeLeft()
     * otherwise, once horizontal speed beats vertical speed.
     */
    public interface OnSwipeListener
    {
        void onSwipeLeft();

        void onSwipeRight();
    }

    /** Other names of the listeners above. */
    public interface OnLayerDragListener extends OnLayerSingleTapListener
    {
    }

    public interface OnLayerFlingListener extends OnSwipeListener
    {
    }

    public interface SwipeListener extends OnLayerFlingListener
    {
    }

    public interface LayerCallback extends OnLayerFlingListener
    {
    }

    public interface CustomizeProductViewListener extends CustomizeProductListener
    {
    }

    public interface CustomizeProductListener
    {
        ProductType getProductType2();

        /**
         * Called once per pending build after layoutRunnable finishes, and once more when a
         * product has nothing to download.
         */
        void redraw();

        OnLayerSingleTapListener getSingleTapListener();

        OnLayerDoubleTapListener getDoubleTapListener();

        OnTouchListener getTouchListener();

        OnSwipeListener getFlingListener();

        /**
         * While true, taps and swipes are ignored and every touch on this view is reported as
         * handled.
         */
        boolean isBusy();

        /**
         * Decides whether a text editor sends its touches through its own gesture detector or
         * shifts them into this view's coordinates.
         */
        boolean isLayerTouchable(Layer layer);

        /**
         * Called once per failed download and once when a product has no images to load.
         */
        void onLoadFailed();

        CustomizeProduct getCustomizeProduct2();

        /**
         * Set to true when a text editor gains focus and to false by releaseFocus().
         */
        void setEditingMode(boolean enabled);
    }
}
