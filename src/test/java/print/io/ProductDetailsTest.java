/*
 * Drives the product screens under Robolectric against the StandInRule server's catalogue. Each
 * test builds an activity from an Intent carrying PRODUCT_ID and waits with Ui.until for the
 * asynchronous load to show. It then clicks through and checks the Intent or the screen that the
 * click produces. The helpers find views by their tags rather than by position: option views carry
 * an Option, and home tiles carry a ProductCategory or a Product. next() takes the activity the
 * previous screen started, so each step uses up one started Intent. Options appear as a growing
 * row of step views in linerlayout_steps_container, and a step with a single value is taken by
 * itself.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Ui.until;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import print.io.beans.Product;
import print.io.beans.ProductCategory;
import print.io.beans.productvariants.Option;
import print.io.piopublic.ScreenVersion;
import standin.StandInRule;
import standin.Ui;
import unnamed.ProductNavigator;

/** A product's details and its options, up to photo selection, against the stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

    /**
     * Each test gets a fresh server, and the server URL setting points at it for the length of
     * that test.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the Intent from the shadow's queue, so a second call sees
        // the activity started after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The target is built with the very Intent that was started, and setup runs its create,
        // start and resume, so its extras and lifecycle match a real launch.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The values that the option views of the group offer, and a click on the one named. */
    private static List<String> values(View group, String click) {
        List<String> values = new ArrayList<>();
        // Ui.views yields the tree depth first, so the list keeps the order in which the group
        // offers its values, and the tests assert on that order.
        for (View view : Ui.views(group)) {
            if (view.getTag() instanceof Option) {
                values.add(((Option) view.getTag()).getValue());
                // The click happens as each match is found, after its value is recorded; a null or
                // unmatched name clicks nothing and only collects the values.
                if (values.get(values.size() - 1).equals(click)) {
                    view.performClick();
                }
            }
        }
        return values;
    }

    /** The home screen's tile of the category or product named. */
    private static View tile(Activity home, String name) {
        // Searches the whole decor view tree and returns the first tagged tile whose name matches;
        // it returns null until the load has built the tiles, which is the state the tests wait
        // out with until.
        for (View view : Ui.views(home.getWindow().getDecorView())) {
            Object tag = view.getTag();
            if (tag instanceof ProductCategory && ((ProductCategory) tag).getName().equals(name)
                    || tag instanceof Product && ((Product) tag).getName().equals(name)) {
                return view;
            }
        }
        return null;
    }

    private static ActivityProductOptions options(int productId) {
        // Opens the options screen directly for a product id, without going through the details
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductOptions.class).putExtra("PRODUCT_ID", productId);
        return Robolectric.buildActivity(ActivityProductOptions.class, intent).setup().get();
    }

    private static ViewGroup steps(Activity screen) {
        return screen.findViewById(R.id.linerlayout_steps_container);
    }

    /** Waits for the layout page, takes its first layout and returns the photo selection it opens. */
    private static Intent chooseFirstLayout(Activity screen) throws Exception {
        // The layout grid appears only once the last option step is resolved, so its presence
        // marks the end of the options.
        until(() -> screen.findViewById(R.id.gridview_step_options) != null);
        GridView grid = screen.findViewById(R.id.gridview_step_options);
        // getView(0, null, grid) builds a fresh view for position 0 to pass as the clicked view,
        // and both the position and the id given are 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent photos = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivitySelectPhotos.class.getName(), photos.getComponent().getClassName());
        return photos;
    }

    @Test
    public void aProductTappedOnTheHomeScreenShowsItsNameAndPrices() throws Exception {
        ActivityProducts home = Robolectric.buildActivity(ActivityProducts.class).setup().get();
        until(() -> tile(home, "Home Decor") != null);
        tile(home, "Home Decor").performClick();
        tile(home, "Canvas Wraps").performClick();
        // peek leaves the Intent queued so that next() below can still take it; 43 is the id the
        // Canvas Wraps tile sends.
        assertEquals(43, shadowOf(home).peekNextStartedActivity().getIntExtra("PRODUCT_ID", -1));
        ActivityProductDetails details = next(home, ActivityProductDetails.class);
        // The name view stays empty until the product has arrived from the server.
        until(() -> text(details, R.id.textview_product_name).length() > 0);
        assertEquals("Canvas Wraps", text(details, R.id.textview_product_name));
        // the variants differ in price, so the lowest is a starting price
        assertEquals("Starting at $49.99", text(details, R.id.textview_price_starting_at));
        assertEquals("Retail $69.99", text(details, R.id.textview_retail_price));

        // With the screen version set to V_2 in the restored config, ProductNavigator opens
        // ActivityProductDetailsV2 for the same product, and that screen shows a single price
        // instead of a starting price and a retail price.
        PIO.getRestoredPIOConfig(context).setProductDetailsScreenVersion(ScreenVersion.V_2);
        ProductNavigator.openProduct(home, new Intent().putExtra("PRODUCT_ID", 43));
        ActivityProductDetailsV2 details2 = next(home, ActivityProductDetailsV2.class);
        until(() -> text(details2, R.id.textview_product_name).length() > 0);
        assertEquals("Canvas Wraps", text(details2, R.id.textview_product_name));
        assertEquals("$49.99", text(details2, R.id.textview_price));
    }

    @Test
    public void aProductWithSeveralVariantsGoesThroughItsOptionsToPhotoSelection() throws Exception {
        Intent intent = new Intent(context, ActivityProductDetails.class).putExtra("PRODUCT_ID", 43);
        ActivityProductDetails details = Robolectric.buildActivity(ActivityProductDetails.class, intent).setup().get();
        // onClickCreateIt works from the loaded product, so the test waits for both the product
        // and dataLoaded first.
        until(() -> details.product != null && details.dataLoaded);
        details.onClickCreateIt(null);
        ActivityProductOptions screen = next(details, ActivityProductOptions.class);

        // Shape has one value, which is taken by itself; then Wrap Type is offered
        until(() -> steps(screen).getChildCount() == 2);
        // Child 0 is the Shape step; child 1 lists the Wrap Type values in catalogue order, and
        // clicking Black Wrap narrows the variants.
        assertEquals(Arrays.asList("Image Wrap", "Black Wrap"), values(steps(screen).getChildAt(1), "Black Wrap"));
        // only the 12x12 canvas comes with a black wrap, so the size step takes it by itself
        until(() -> steps(screen).getChildCount() == 3);
        // Passing null collects the values without clicking: the single 12x12 value has already
        // been taken, which is why the layout page follows.
        assertEquals(Arrays.asList("12x12"), values(steps(screen).getChildAt(2), null));

        Intent photos = chooseFirstLayout(screen);
        assertEquals(43, photos.getIntExtra("PRODUCT_ID", -1));
        // The SKU is the one variant that matches Black Wrap and 12x12; the build option names
        // come from the first layout chosen.
        assertEquals("CANVAS-12X12-BLK", photos.getStringExtra("PRODUCT_VARIANT_SKU"));
        assertEquals(Arrays.asList("Single"), photos.getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"));
    }

    @Test
    public void skippingTheOptionsGoesOnToPhotoSelectionWithTheFirstVariant() throws Exception {
        // This config flag makes the options screen offer the cancel button that is clicked below.
        PIO.getRestoredPIOConfig(context).setCancelOptionsButtonVisibility(true);
        ActivityProductOptions screen = options(43);
        screen.findViewById(R.id.button_cancel).performClick();
        ActivitySelectPhotos photos = next(screen, ActivitySelectPhotos.class);
        until(() -> photos.dataFetched);
        // Skipping makes no choices, so the photo screen receives the first variant of product 43,
        // the image wrap at 12x12.
        assertEquals("CANVAS-12X12-IMG", photos.productVariant.getSku());
    }

    @Test
    public void theEmailSignupOfAComingSoonProductReachesTheServerOnceTheAddressIsValid() throws Exception {
        Intent intent = new Intent(context, ActivityProductDetails.class).putExtra("PRODUCT_ID", 61);
        ActivityProductDetails details = Robolectric.buildActivity(ActivityProductDetails.class, intent).setup().get();
        until(() -> details.product != null && details.dataLoaded);
        details.onClickCreateIt(null);
        // For product 61, Create It opens the email signup fragment, tagged with the activity's
        // class name, instead of the options screen; the pending transaction must run before
        // findFragmentByTag can see it.
        details.getSupportFragmentManager().executePendingTransactions();
        View signup = details.getSupportFragmentManager().findFragmentByTag(ActivityProductDetails.class.getName()).getView();
        EditText email = signup.findViewById(R.id.edittext_enter_your_email);
        email.setText("ann@example");
        signup.findViewById(R.id.button_send).performClick();
        // An address the screen rejects only shows the not_valid_mail toast, and nothing reaches
        // the server at that point.
        assertEquals(context.getString(R.string.not_valid_mail), ShadowToast.getTextOfLatestToast());

        email.setText("ann@example.com");
        signup.findViewById(R.id.button_send).performClick();
        // The send is asynchronous, so the test waits until the server has stored exactly one
        // comingsoon record and then checks that it carries the address and the product id.
        until(() -> standIn.server().stored("comingsoon").size() == 1);
        assertEquals("ann@example.com", standIn.server().stored("comingsoon").get(0).getString("Email"));
        assertEquals(61, standIn.server().stored("comingsoon").get(0).getInt("ProductId"));
    }

    @Test
    public void aProductIdTheServerDoesNotKnowClosesTheScreenAfterTheError() throws Exception {
        Intent intent = new Intent(context, ActivityProductDetails.class).putExtra("PRODUCT_ID", 999);
        ActivityProductDetails details = Robolectric.buildActivity(ActivityProductDetails.class, intent).setup().get();
        String tag = ActivityProductDetails.class.getName();
        // The error dialog appears only after the failed fetch, under the same tag as the signup
        // fragment, and pressing its OK button finishes the activity.
        until(() -> details.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment error = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag(tag);
        error.getDialog().findViewById(R.id.button_ok).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void choosingAnEarlierOptionAgainOffersOnlyWhatGoesWithTheNewChoice() throws Exception {
        // prints have no steps of their own: one step per option, Size then Finish
        ActivityProductOptions screen = options(122);
        // Size is step 0, and choosing 4x6 adds the Finish step with both finishes on offer.
        until(() -> steps(screen).getChildCount() == 1);
        values(steps(screen).getChildAt(0), "4x6");
        until(() -> steps(screen).getChildCount() == 2);
        assertEquals(Arrays.asList("Glossy", "Matte"), values(steps(screen).getChildAt(1), "Matte"));
        // Matte resolves the last step, so the layout grid appears.
        until(() -> screen.findViewById(R.id.gridview_step_options) != null);

        // Choosing a different Size rebuilds the later steps instead of adding new ones: there are
        // still two steps, and Finish now offers only Glossy, the finish 8x10 comes in, which is
        // taken by itself.
        values(steps(screen).getChildAt(0), "8x10");
        assertEquals(2, steps(screen).getChildCount());
        assertEquals(Arrays.asList("Glossy"), values(steps(screen).getChildAt(1), null));
        assertEquals("PRINT-8X10-G", chooseFirstLayout(screen).getStringExtra("PRODUCT_VARIANT_SKU"));
    }

    @Test
    public void optionsThatDoNotMatchTheStepsOfTheProductTypeAreStillOffered() throws Exception {
        // the book steps name five options; this book has only a size
        ActivityProductOptions screen = options(111);
        until(() -> steps(screen).getChildCount() == 1);
        // The title names size, the one option this book has, even though the book steps list
        // five.
        assertEquals("Step 1: choose size", ((TextView) screen.findViewById(R.id.textview_step_title)).getText().toString());
        assertEquals(Arrays.asList("8x8", "10x10"), values(steps(screen).getChildAt(0), "10x10"));
        assertEquals("BOOK-10X10-20", chooseFirstLayout(screen).getStringExtra("PRODUCT_VARIANT_SKU"));
    }
}
