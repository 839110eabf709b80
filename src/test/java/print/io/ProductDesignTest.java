/*
 * Runs the product designers the way the select-photos screen starts them. First the chosen photos
 * are saved through SdkUtils: web URLs from choose(), or real PNG files from choosePhonePhotos().
 * The product id, variant SKU and layout names go in the intent. design() opens the screen and
 * waits until auto-arrange has filled every layer, runs an optional Step while the design is live,
 * and then orders it. The item it returns is the one the order appended to the cart. photos
 * records every path or URL chosen, so tests can compare it with what the layers and the stored
 * cart hold.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Ui.until;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import it.sephiroth.android.library.pio.widget.HListView;
import print.io.beans.GenericPhoto;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.Space;
import print.io.superactivities.SuperActivityCustomize;
import print.io.view.CustomizeProductView;
import print.io.view.TouchImageView;
import standin.StandInRule;
import unnamed.CartStore;
import unnamed.EditImageDialog;
import unnamed.PhotoAdapter;
import unnamed.SdkUtils;

/**
 * The designers, started as the select-photos screen starts them: its chosen photos saved, the
 * product, variant and layouts in the intent; the product's build info comes from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDesignTest {

    /**
     * The colour value the cart item must hold after the blue case icon is tapped.
     */
    private static final int BLUE = -15030339;

    @Rule
    public final StandInRule standIn = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects the photos chosen in this test; it is also the expected set when checking which
     * photos the layers hold.
     */
    private final Set<String> photos = new HashSet<>();

    /**
     * Auto-arrange places the chosen photos into the layers without user action, which is what the
     * isFull() waits rely on.
     */
    @Before
    public void emptyCartAndAutoArrange() throws Exception {
        PIOConfig config = new PIOConfig();
        config.setAutoArrange(true);
        PIO.setConfig(context, config);
        CartStore.getCart(context).removeAllItems();
        // The layer listener is static: a designer of an earlier test may still hold it.
        Layer.setOnLayersModifiedListener(null);
    }

    @Test
    public void twoPhotosFillTheCaseLayoutAndTheDesignGoesToTheCart() throws Exception {
        CartItem item = designCase(null);

        assertEquals("Two Photos", item.getTemplateName());
        assertEquals(photos, photosIn(item.getCustomizeProduct().getSpaces().get(0)));
        assertEquals(2, item.getSelectedPhotosNames().size());
        assertTrue(new File(item.getProductImage()).length() > 0);
        // The two-photo case is priced at 24.99 as the server quotes it.
        assertEquals(24.99, item.getPrice(), 0.001);
    }

    /**
     * Two 1600 × 1600 phone photos; the first image layer shows no resolution warning, and a
     * rotation in the edit dialog changes its matrix.
     */
    @Test
    public void aPhonePhotoIsSizedSoItCanBeEditedWithoutAResolutionWarning() throws Exception {
        choosePhonePhotos(2, 1600);
        designCase(screen -> {
            CustomizeProductView canvas = screen.getCustomizeProductView();
            Layer layer = canvas.getSpace().getLayers(Layer.LayerType.IMAGE).get(0);
            assertFalse(layer.hasResolutionWarning(true));
            float[] before = new float[9];
            layer.getContainer().matrix.getValues(before);

            int[] at = new int[2];
            canvas.getLocationInWindow(at);
            // The touch point is the layer's centre in layout units, scaled to screen pixels by
            // the global scale and offset by the canvas's position in the window.
            float x = at[0] + (layer.getX1() + layer.getX2()) / 2f * canvas.getGlobalScale();
            float y = at[1] + (layer.getY1() + layer.getY2()) / 2f * canvas.getGlobalScale();
            long t = SystemClock.uptimeMillis();
            // Two down/up pairs 100 ms apart at one point make a double tap, which opens the edit
            // dialog.
            for (int tap = 0; tap < 2; tap++) {
                canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * tap, MotionEvent.ACTION_DOWN, x, y, 0));
                canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * tap + 50, MotionEvent.ACTION_UP, x, y, 0));
            }
            until(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof EditImageDialog));
            View dialog = screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof EditImageDialog)
                    .findFirst().get().getView();
            dialog.findViewById(R.id.textview_rotate).performClick();
            // The quarter turn changes the matrix off the main thread in 90 frames; the main
            // looper applies them once all are posted (the JVM's Matrix is not thread-safe).
            Field frames = TouchImageView.class.getDeclaredField("pendingFrames");
            frames.setAccessible(true);
            // Busy-waits off the main looper until all 90 rotation frames are queued. Idling the
            // looper before then would apply only part of the turn.
            while (((AtomicInteger) frames.get(dialog.findViewById(R.id.touchimageview_edit_image))).get() < 90) {
                Thread.sleep(10);
            }
            // Save is clicked again on each poll until the dialog detaches, since a click can
            // arrive before the queued frames are applied.
            until(() -> {
                dialog.findViewById(R.id.textview_save).performClick();
                return !dialog.isAttachedToWindow();
            });
            float[] after = new float[9];
            layer.getContainer().matrix.getValues(after);
            // Any change in the nine matrix values shows the edit reached the layer in the design.
            assertFalse(Arrays.equals(before, after));
        });
    }

    @Test
    public void canvasWrapAndMugDesignedWithAPhonePhotoKeepTheirPhotoInTheStoredCart() throws Exception {
        choosePhonePhotos(1, 600);
        Step designArea = screen -> {
            CustomizeProductView canvas = screen.getCustomizeProductView();
            assertTrue(canvas.getWidth() > 0 && canvas.getGlobalScale() > 0);
            assertNotNull(canvas.getSpace().getLayers(Layer.LayerType.IMAGE).get(0).getContainer().bitmap);
        };
        // Two more products, each designed with the same photo and checked by the same step.
        design(43, "CANVAS-12X12-IMG", "Single", designArea);
        design(61, "MUG-11OZ", "Wrap", designArea);

        // what a restart finds in PIOCart.json
        List<CartItem> stored = CartStore.loadCart(context).getItems();
        // Reloading from storage rather than reading the live cart shows that each item keeps a
        // matrix and its photo path after being written out.
        assertEquals(2, stored.size());
        for (CartItem item : stored) {
            Space space = item.getCustomizeProduct().getSpaces().get(0);
            assertNotNull(space.getLayers(Layer.LayerType.IMAGE).get(0).getContainer().matrix);
            assertEquals(photos, photosIn(space));
        }
    }

    @Test
    public void backgroundColourChosenForTheCaseIsSavedWithIt() throws Exception {
        CartItem item = designCase(screen -> {
            screen.onClickChangeBackground(null);
            Intent options = shadowOf(screen).getNextStartedActivity();
            // The change-background screen is started with the case's current colour as
            // PRODUCT_COLOR, which is -2 here.
            assertEquals(-2, options.getIntExtra("PRODUCT_COLOR", 0));
            ActivityOptionBackground colours = Robolectric.buildActivity(ActivityOptionBackground.class, options).setup().get();
            // The colour screen loads its data asynchronously, so the step title is read only
            // after dataLoaded is set.
            until(() -> colours.dataLoaded);
            assertEquals("Step 6: choose the case colour", text(colours, R.id.textview_step_choose_color));
            colours.findViewById(R.id.image_view_icon_case_blue).performClick();
            assertTrue(colours.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(colours).getResultCode());
            // The colour screen's result is handed back to the designer by hand, as the system
            // would deliver it.
            shadowOf(screen).receiveResult(options, Activity.RESULT_OK, shadowOf(colours).getResultIntent());
        });

        assertEquals(BLUE, item.getSelectedColor());
    }

    @Test
    public void editingTheCartItemReopensItWithItsPhotos() throws Exception {
        designCase(null);
        // With the saved selection cleared, the photos shown on reopening can only come from the
        // cart item itself.
        SdkUtils.clearSelectedPhotos(context);

        // CART_ITEM_POSITION 0 reopens the item that is already in the cart instead of starting a
        // new design.
        ActivityCustomizeProduct edit = open(ActivityCustomizeProduct.class, 57, "CASE-6-SLIM", new Intent().putExtra("CART_ITEM_POSITION", 0));
        HListView strip = edit.findViewById(R.id.hlistview_photos);
        // The photo strip must list exactly the item's photos once the space is refilled.
        until(() -> edit.getCustomizeProductView().getSpace().isFull() && photos.equals(urls(strip)));
        assertEquals(photos, photosIn(edit.getCustomizeProductView().getSpace()));

        edit.onClickOrder(null);
        until(edit::isFinishing);
        // Ordering an item that is being edited replaces it, so the cart still holds one item.
        assertEquals(1, edit.getShoppingCart().getItems().size());
        assertEquals(photos, photosIn(edit.getShoppingCart().getItems().get(0).getCustomizeProduct().getSpaces().get(0)));
    }

    @Test
    public void bookPagesTurnBySwipingAndKeepTheTextWrittenOnThem() throws Exception {
        choose(2);
        ActivityCustomizePhotobook book = open(ActivityCustomizePhotobook.class, 111, "BOOK-8X8-20", new Intent());
        // A photobook has several spaces, so the wait covers all of them through full().
        until(() -> book.getCustomizeProduct() != null && full(book));
        assertEquals("Front cover", page(book));

        book.onClickTextClose(null);
        // A leftward swipe moves from the front cover to page 1, where a text layer takes focus
        // and opens the text editor.
        swipe(book, -1);
        until(() -> book.getCurrentPage() == 1 && book.getCustomizeProductView().getFocusedTextLayer() != null);
        assertEquals(View.VISIBLE, book.findViewById(R.id.layout_text_editor).getVisibility());
        assertEquals("Page 1", page(book));

        EditText caption = book.getCustomizeProductView().getFocusedTextLayer().getEditText();
        assertEquals("Your caption", caption.getText().toString());
        caption.setText("Summer");
        book.onClickTextAlignmentHorizontal(null);
        book.onClickTextClose(null);
        // Swiping right returns to the cover. Closing the editor first commits the caption to the
        // page-1 layer.
        swipe(book, 1);
        until(() -> book.getCurrentPage() == 0);

        Layer text = book.getCustomizeProduct().getSpaces().get(1).getLayers(Layer.LayerType.TEXT).get(0);
        assertEquals("Summer", text.getText());
        // A single tap on horizontal alignment moves it to RIGHT from the layer's starting
        // alignment.
        assertEquals(Layer.FontHAlignment.RIGHT, text.getFontHAlignment());
    }

    @Test
    public void printQuantitiesAddUpToTheTotalOrdered() throws Exception {
        choose(2);
        ActivityCustomizeList prints = open(ActivityCustomizeList.class, 122, "PRINT-4X6-G", new Intent());
        ListView rows = prints.findViewById(R.id.listview_customize_list);
        // The list has three rows for two photos, and the wait also needs all three laid out
        // before rows can be tapped.
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3 && rows.getChildCount() == 3);
        assertEquals("2 photos", text(prints, R.id.textview_quantity));

        // Net change: row 1 gains one (two up, one down) and row 2 gains one, so 2 photos become 4
        // and row 2 shows Qty 2.
        tap(rows, 1, R.id.imageview_plus);
        tap(rows, 1, R.id.imageview_plus);
        tap(rows, 2, R.id.imageview_plus);
        tap(rows, 1, R.id.imageview_minus);
        assertEquals("4 photos", text(prints, R.id.textview_quantity));
        assertEquals("Qty 2", text(rows.getChildAt(2), R.id.textview_quantity));

        prints.onClickOrder(null);
        until(prints::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(prints).getResultCode());
        CartItem item = prints.getShoppingCart().getItems().get(0);
        assertEquals(4, item.getQuantity());
        // Each print costs 0.29, so four prints total 1.16.
        assertEquals(4 * 0.29, item.getQuantity() * item.getPrice(), 0.001);
    }

    /**
     * Work to run on a designer while its layers are filled and before it is ordered; it may throw
     * so that assertions and reflection can be used inside it.
     */
    interface Step {
        void run(ActivityCustomizeProduct screen) throws Exception;
    }

    /** Designs a two-photo phone case (of two chosen photos, else of two from the web), runs the step once its layers are filled, and saves it to the cart. */
    private CartItem designCase(Step step) throws Exception {
        // The web photos are chosen only when the test has not already chosen phone photos.
        if (photos.isEmpty()) {
            choose(2);
        }
        CartItem item = design(57, "CASE-6-SLIM", "Two Photos", step);
        assertEquals(1, CartStore.getCart(context).getItems().size());
        return item;
    }

    /** Designs the variant in the given layout, runs the step once its layers are filled, and saves it to the cart. */
    private CartItem design(int productId, String sku, String template, Step step) throws Exception {
        // The intent names a single layout, so the designer builds the product from that layout.
        ActivityCustomizeProduct screen = open(ActivityCustomizeProduct.class, productId, sku,
                new Intent().putStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES", new ArrayList<>(Arrays.asList(template))));
        // getCustomizeProduct stays null until the build info arrives, so both conditions are
        // needed.
        until(() -> screen.getCustomizeProduct() != null && screen.getCustomizeProductView().getSpace().isFull());
        if (step != null) {
            step.run(screen);
        }
        screen.onClickOrder(null);
        until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<CartItem> items = screen.getShoppingCart().getItems();
        // Ordering appends to the cart, so the newest item is last; after an edit it replaces an
        // existing item instead.
        return items.get(items.size() - 1);
    }

    /** Photos of the phone's gallery: paths whose size only the image file tells. */
    private void choosePhonePhotos(int count, int size) throws Exception {
        Bundle chosen = new Bundle();
        for (int i = 0; i < count; i++) {
            File file = new File(context.getCacheDir(), "gallery-" + i + ".png");
            // A real black PNG is written so that its size can be read from the file.
            ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
            chosen.putParcelable(file.getPath(), new GenericPhoto(file.getPath(), file.getPath(), size, size, false, 16, i));
            photos.add(file.getPath());
        }
        SdkUtils.saveSelectedPhotos(context, chosen);
    }

    /** What the select-photos screen leaves for the designers: the chosen photos keyed by URL. */
    private void choose(int count) {
        Bundle chosen = new Bundle();
        for (int i = 0; i < count; i++) {
            String url = "https://api.printfest.example/images/photo-" + i + "?w=800&h=800";
            chosen.putParcelable(url, new GenericPhoto(url, url, 800, 800, true, 0, i));
            photos.add(url);
        }
        SdkUtils.saveSelectedPhotos(context, chosen);
    }

    private <T extends Activity> T open(Class<T> type, int productId, String sku, Intent extras) {
        Intent intent = new Intent(context, type).putExtras(extras).putExtra("PRODUCT_ID", productId).putExtra("PRODUCT_VARIANT_SKU", sku);
        // visible() attaches the window as well, so views are laid out with real sizes before the
        // tests touch them or read their positions.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static Set<String> photosIn(Space space) {
        Set<String> urls = new HashSet<>();
        for (Layer layer : space.getLayers(Layer.LayerType.IMAGE)) {
            // Only image layers are read, each assumed to hold a photo once the space is full.
            urls.add(layer.getContainer().photoData.getImageUrl());
        }
        return urls;
    }

    private static Set<String> urls(HListView strip) {
        Set<String> urls = new HashSet<>();
        // The strip's adapter is a PhotoAdapter, whose photos are the ones offered for this
        // design.
        for (GenericPhoto photo : ((PhotoAdapter<?>) strip.getAdapter()).getPhotos()) {
            urls.add(photo.getImageUrl());
        }
        return urls;
    }

    private static boolean full(SuperActivityCustomize book) {
        for (Space space : book.getCustomizeProduct().getSpaces()) {
            if (!space.isFull()) {
                return false;
            }
        }
        return true;
    }

    /** A quick horizontal fling over the canvas: -1 to the left, 1 to the right. */
    private static void swipe(SuperActivityCustomize screen, int direction) {
        CustomizeProductView canvas = screen.getCustomizeProductView();
        // One start time anchors every event, so the gesture lasts 40 ms in all.
        long t = SystemClock.uptimeMillis();
        float y = canvas.getHeight() / 2f;
        float x = canvas.getWidth() / 2f;
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Three moves of 40 px, 10 ms apart, then the release 160 px from the start: fast and long
        // enough to count as a fling.
        for (int i = 1; i <= 3; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + direction * 40 * i, y, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + direction * 160, y, 0));
    }

    /**
     * The page spinner's items are pairs, and their second element is the page's title.
     */
    private static Object page(Activity book) {
        return ((Pair<?, ?>) ((Spinner) book.findViewById(R.id.spinner_product_page_titles)).getSelectedItem()).second;
    }

    private static void tap(ListView rows, int row, int button) {
        rows.getChildAt(row).findViewById(button).performClick();
        // Idling after each tap lets the row's count and the total update before the next tap or
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks the id up from the decor view so the same lookup also works for views inside list
     * rows.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
