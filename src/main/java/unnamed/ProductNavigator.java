/*
 * Starts the product-flow screens, each resolved through Screen for the screen version that the
 * restored config names. Every forward move goes through start, which launches for a result under
 * REQUEST_CODE_ADD_TO_CART and slides from right to left, so a finished chain can hand its result
 * back down the stack. navigateHome and exitSdk leave the chain instead. The first returns to the
 * products screen and clears what lies above it. The second hands control to the host app or
 * closes the task.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import print.io.PIO;
import print.io.PIOConfig;
import print.io.R;
import print.io.piopublic.Screen;
import print.io.piopublic.ScreenVersion;

/**
 * Opens the screens of the product flow, each in the version the config asks for. The add-to-cart
 * chain (details, options, photos, designer) runs under request code 49153: a screen that gets
 * RESULT_OK for it passes the result down until the home screen opens the cart.
 */
public class ProductNavigator {

    public static final int REQUEST_CODE_ADD_TO_CART = 49153;

    public static Class<?> getProductsScreenClass(final ScreenVersion version) {
        return Screen.PRODUCTS.getScreenClass(version);
    }

    public static Class<?> getProductsActivityClass(final ScreenVersion version) {
        // Returns the same class as getProductsScreenClass.
        return getProductsScreenClass(version);
    }

    /** Opens the details of the product whose PRODUCT_ID the intent carries. */
    public static void openProduct(final Activity activity, final Intent intent) {
        final PIOConfig config = PIO.getRestoredPIOConfig(activity);
        // The caller's intent is changed in place: only its target class is set, so extras such as
        // PRODUCT_ID pass through to the details screen.
        start(activity, intent.setClass(activity, Screen.PRODUCT_DETAILS.getScreenClass(config.getProductDetailsScreenVersion())));
    }

    /**
     * Opens the photo selection for the product of the intent; with photo selection disabled, the
     * product's designer instead.
     */
    public static void startProductCreation(final Activity activity, final Intent intent) {
        final PIOConfig config = PIO.getRestoredPIOConfig(activity);
        // Photo selection is the default first step; the designer lookup runs only when the config
        // disables photo sources.
        Screen screen = Screen.SELECT_PHOTOS;
        if (config.isPhotosourcesDisabled()) {
            screen = ProductUtils.getScreen(ProductUtils.getProductTypeFromConfig(config, intent.getIntExtra("PRODUCT_ID", -1)));
            // Coasters have no designer of their own: their type picks the list or the canvas.
            if (screen == null) {
                screen = intent.getIntExtra("PRODUCT_COASTERS_TYPE", 1) == 4 ? Screen.CUSTOMIZE_LIST_PRODUCT : Screen.CUSTOMIZE_PRODUCT;
            }
        }
        // The designer screens also take the product details screen version, not a version of
        // their own.
        start(activity, intent.setClass(activity, screen.getScreenClass(config.getProductDetailsScreenVersion())));
    }

    public static void startCreateProduct(final Activity activity, final Intent intent) {
        startProductCreation(activity, intent);
    }

    /** Opens the options screen that the intent names. */
    public static void startProductOptions(final Activity activity, final Intent intent) {
        start(activity, intent);
    }

    /** Goes back to the home (products) screen, closing the screens above it. */
    public static void navigateHome(final Activity activity) {
        final Intent intent = new Intent(activity, getProductsScreenClass(PIO.getRestoredPIOConfig(activity).getProductsScreenVersion()));
        // CLEAR_TOP with SINGLE_TOP brings an existing products screen to the front and closes
        // everything above it. The extras go to that screen instead of to a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("CLOSE_SIDE_MENU", true);
        intent.putExtra("CLEAN_START", true);
        activity.startActivity(intent);
        // Slides from left to right, the reverse of start, so the move reads as going back.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Leaves the SDK: back to the host app's activity when one is set, else every screen of the
     * task closes.
     */
    public static void exitSdk(final Context context) {
        final String hostActivity = PIO.getRestoredPIOConfig(context).getHostAppActivity();
        if (StringUtils.isNotBlank(hostActivity)) {
            final Intent intent = new Intent().setClassName(context, hostActivity);
            // NEW_TASK lets a context that is not an Activity start the host activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
    }

    /**
     * Shared by every forward step, so each screen of the chain is opened for a result under the
     * same request code.
     */
    private static void start(final Activity activity, final Intent intent) {
        activity.startActivityForResult(intent, REQUEST_CODE_ADD_TO_CART);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
