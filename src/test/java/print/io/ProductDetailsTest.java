package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import print.io.beans.productvariants.Option;
import print.io.piopublic.ScreenVersion;
import standin.StandInRule;
import unnamed.ProductNavigator;

/** A product's details and its options, up to photo selection, against the stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs the main looper, delayed tasks included, until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The values that the option views of the group offer, and a click on the one named. */
    private static List<String> values(View view, String click) {
        List<String> values = new ArrayList<>();
        if (view.getTag() instanceof Option) {
            values.add(((Option) view.getTag()).getValue());
            if (values.contains(click)) {
                view.performClick();
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                values.addAll(values(((ViewGroup) view).getChildAt(i), click));
            }
        }
        return values;
    }

    private static ActivityProductOptions options(int productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductOptions.class).putExtra("PRODUCT_ID", productId);
        return Robolectric.buildActivity(ActivityProductOptions.class, intent).setup().get();
    }

    private static ViewGroup steps(Activity screen) {
        return screen.findViewById(R.id.linerlayout_steps_container);
    }

    /** Waits for the layout page, takes its first layout and returns the photo selection it opens. */
    private static Intent chooseFirstLayout(Activity screen) throws InterruptedException {
        await(() -> screen.findViewById(R.id.gridview_step_options) != null);
        GridView grid = screen.findViewById(R.id.gridview_step_options);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent photos = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivitySelectPhotos.class.getName(), photos.getComponent().getClassName());
        return photos;
    }

    @Test
    public void aProductOpenedByIdFromTheHomeScreenShowsItsNameAndPrices() throws Exception {
        ActivityProducts home = Robolectric.buildActivity(ActivityProducts.class).setup().get();
        ProductNavigator.openProduct(home, new Intent().putExtra("PRODUCT_ID", 43));
        ActivityProductDetails details = next(home, ActivityProductDetails.class);
        await(() -> text(details, R.id.textview_product_name).length() > 0);
        assertEquals("Canvas Wraps", text(details, R.id.textview_product_name));
        // the variants differ in price, so the lowest is a starting price
        assertEquals("Starting at $49.99", text(details, R.id.textview_price_starting_at));
        assertEquals("Retail $69.99", text(details, R.id.textview_retail_price));

        PIO.getRestoredPIOConfig(context).setProductDetailsScreenVersion(ScreenVersion.V_2);
        ProductNavigator.openProduct(home, new Intent().putExtra("PRODUCT_ID", 43));
        ActivityProductDetailsV2 details2 = next(home, ActivityProductDetailsV2.class);
        await(() -> text(details2, R.id.textview_product_name).length() > 0);
        assertEquals("Canvas Wraps", text(details2, R.id.textview_product_name));
        assertEquals("$49.99", text(details2, R.id.textview_price));
    }

    @Test
    public void aProductWithSeveralVariantsGoesThroughItsOptionsToPhotoSelection() throws Exception {
        Intent intent = new Intent(context, ActivityProductDetails.class).putExtra("PRODUCT_ID", 43);
        ActivityProductDetails details = Robolectric.buildActivity(ActivityProductDetails.class, intent).setup().get();
        await(() -> details.product != null && details.dataLoaded);
        details.onClickCreateIt(null);
        ActivityProductOptions screen = next(details, ActivityProductOptions.class);

        // Shape has one value, which is taken by itself; then Wrap Type is offered
        await(() -> steps(screen).getChildCount() == 2);
        assertEquals(Arrays.asList("Image Wrap", "Black Wrap"), values(steps(screen).getChildAt(1), "Black Wrap"));
        // only the 12x12 canvas comes with a black wrap, so the size step takes it by itself
        await(() -> steps(screen).getChildCount() == 3);
        assertEquals(Arrays.asList("12x12"), values(steps(screen).getChildAt(2), null));

        Intent photos = chooseFirstLayout(screen);
        assertEquals(43, photos.getIntExtra("PRODUCT_ID", -1));
        assertEquals("CANVAS-12X12-BLK", photos.getStringExtra("PRODUCT_VARIANT_SKU"));
        assertEquals(Arrays.asList("Single"), photos.getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"));
    }

    @Test
    public void aProductIdTheServerDoesNotKnowClosesTheScreenAfterTheError() throws Exception {
        Intent intent = new Intent(context, ActivityProductDetails.class).putExtra("PRODUCT_ID", 999);
        ActivityProductDetails details = Robolectric.buildActivity(ActivityProductDetails.class, intent).setup().get();
        String tag = ActivityProductDetails.class.getName();
        await(() -> details.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment error = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag(tag);
        error.getDialog().findViewById(R.id.button_ok).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void choosingAnEarlierOptionAgainOffersOnlyWhatGoesWithTheNewChoice() throws Exception {
        // prints have no steps of their own: one step per option, Size then Finish
        ActivityProductOptions screen = options(122);
        await(() -> steps(screen).getChildCount() == 1);
        values(steps(screen).getChildAt(0), "4x6");
        await(() -> steps(screen).getChildCount() == 2);
        assertEquals(Arrays.asList("Glossy", "Matte"), values(steps(screen).getChildAt(1), "Matte"));
        await(() -> screen.findViewById(R.id.gridview_step_options) != null);

        values(steps(screen).getChildAt(0), "8x10");
        assertEquals(2, steps(screen).getChildCount());
        assertEquals(Arrays.asList("Glossy"), values(steps(screen).getChildAt(1), null));
        assertEquals("PRINT-8X10-G", chooseFirstLayout(screen).getStringExtra("PRODUCT_VARIANT_SKU"));
    }

    @Test
    public void optionsThatDoNotMatchTheStepsOfTheProductTypeAreStillOffered() throws Exception {
        // the book steps name five options; this book has only a size
        ActivityProductOptions screen = options(111);
        await(() -> steps(screen).getChildCount() == 1);
        assertEquals("Step 1: choose size", ((TextView) screen.findViewById(R.id.textview_step_title)).getText().toString());
        assertEquals(Arrays.asList("8x8", "10x10"), values(steps(screen).getChildAt(0), "10x10"));
        assertEquals("BOOK-10X10-20", chooseFirstLayout(screen).getStringExtra("PRODUCT_VARIANT_SKU"));
    }
}
