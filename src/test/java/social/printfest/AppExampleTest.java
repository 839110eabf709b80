/*
 * Tests the example host app, AppExample, which @Config makes the application. ActivityExample's
 * three spinners choose an environment, a start screen and a product, and its Start button opens
 * ActivityIntro, which then starts the chosen screen; start() follows that chain and returns the
 * final activity. The app's listener turns SDK events into toasts, so the order test places an
 * order and waits for those toasts. The listener is registered with the process-wide
 * LocalBroadcastManager, so it is cleared after every test.
 */
package social.printfest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import print.io.ActivityIntro;
import print.io.ActivityOrderCompleted;
import print.io.ActivityShipmentReview;
import print.io.ActivityShoppingCart;
import print.io.CheckoutTest;
import print.io.PIO;
import print.io.PIOConfig;
import print.io.beans.ShipInfo;
import print.io.piopublic.Environment;
import print.io.piopublic.ProductType;
import print.io.piopublic.Screen;
import standin.StandInRule;
import standin.Ui;
import unnamed.CartStore;

/** The example host: AppExample's SDK-event listener and the launcher ActivityExample. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppExample.class)
public class AppExampleTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    /** AppExample's listener stays registered for the life of the process: the apps of later tests must not hear it. */
    @After
    public void forgetTheListener() throws Exception {
        // Clearing the static singleton by reflection drops every receiver registered with it, and
        // the next getInstance call builds a new, empty manager.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The labels that a spinner's rows show. */
    static List<String> shown(Spinner spinner) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Each row view is built anew and its text views are joined by Ui.text, and trim
            // removes the trailing space that Ui.text adds.
            shown.add(Ui.text(spinner.getAdapter().getView(i, null, spinner)).trim());
        }
        return shown;
    }

    /** Presses Start and follows the SDK's launcher to the screen it opens. */
    static Activity start(ActivityExample launcher) {
        launcher.findViewById(R.id.button_start).performClick();
        Intent intro = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActivityIntro.class.getName(), intro.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(ActivityIntro.class, intro).setup().get();
        // Idling the main looper lets the intro screen start its next screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        try {
            // The class of the next screen is known only at run time, so it is loaded by name and
            // built with the same Intent; a class that cannot be found fails the test.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aCompletedOrderAndTheCartItEmptiesReachTheListener() throws Exception {
        // the config of a launcher test before stays in PIO
        PIO.setConfig(RuntimeEnvironment.getApplication(), new PIOConfig());
        CartStore.getCart(RuntimeEnvironment.getApplication()).removeAllItems();
        ActivityShipmentReview review = CheckoutTest.toReview();
        review.onClickPlaceOrder(new View(review));
        // The Intent the review screen starts carries the ShipInfo, which the completed-order
        // screen needs.
        ShipInfo shipInfo = shadowOf(review).getNextStartedActivity().getParcelableExtra("SHIP_INFO");
        // Resetting the toasts means the wait below can succeed only on toasts shown after this
        // point.
        ShadowToast.reset();
        // as the payment screen opens it once the order is placed
        Intent completed = new Intent(review, ActivityOrderCompleted.class).putExtra("ORDER_ID", "PF1").putExtra("SHIP_INFO", shipInfo);
        Robolectric.buildActivity(ActivityOrderCompleted.class, completed).setup();
        // The completed order and the cart it empties must each reach the listener, and each shows
        // up as its own toast.
        Ui.until(() -> ShadowToast.showedToast("Order completed") && ShadowToast.showedToast("The cart changed"));
    }

    @Test
    public void aProductChosenOnTheStartScreenOpensItsDetailsAfterTheSplash() {
        ActivityExample launcher = Robolectric.buildActivity(ActivityExample.class).setup().get();
        ((Spinner) launcher.findViewById(R.id.spinner_product)).setSelection(ProductType.CANVAS_WRAPS.ordinal() + 1);
        Activity details = start(launcher);
        PIOConfig config = PIO.getRestoredPIOConfig(launcher);
        // The details class depends on the configured screen version, so it is looked up through
        // Screen instead of being fixed in the test.
        assertEquals(Screen.PRODUCT_DETAILS.getScreenClass(config.getProductDetailsScreenVersion()), details.getClass());
        assertEquals(43, details.getIntent().getIntExtra("PRODUCT_ID", -1));
    }

    @Test
    public void theLauncherListsTheChoicesAndStartsOnTheChosenScreen() {
        ActivityExample launcher = Robolectric.buildActivity(ActivityExample.class).setup().get();
        Spinner environments = launcher.findViewById(R.id.spinner_environment);
        Spinner screens = launcher.findViewById(R.id.spinner_screen);
        Spinner products = launcher.findViewById(R.id.spinner_product);
        assertEquals(Arrays.asList("LIVE", "STAGING"), shown(environments));
        assertEquals(Arrays.asList("Screen not selected", "PRODUCTS", "SHOPPING_CART"), shown(screens));
        List<String> productNames = new ArrayList<>(Arrays.asList("Product not selected"));
        for (ProductType type : ProductType.values()) {
            productNames.add(type.name());
        }
        assertEquals(productNames, shown(products));

        // By the lists asserted above, index 1 is STAGING and index 2 is SHOPPING_CART.
        environments.setSelection(1);
        screens.setSelection(2);
        products.setSelection(ProductType.COASTERS.ordinal() + 1);
        Activity screen = start(launcher);
        assertEquals(ActivityShoppingCart.class, screen.getClass());
        assertTrue(((ActivityShoppingCart) screen).isDirectJump());
        PIOConfig config = PIO.getRestoredPIOConfig(launcher);
        // The launcher saves its choices into the PIO config, so they can be read back after the
        // launch.
        assertEquals(Environment.STAGING, config.getEnvironment());
        assertEquals(ProductType.COASTERS, config.getProductFromApp());
    }
}
