/*
 * Decides which screen follows the splash. onCreate posts one Runnable on a main-looper Handler
 * with the configured delay. When it fires, it reads the restored config and picks, in order: an
 * enabled jump-to screen, a product preset by the host app, or the products screen of the
 * configured version. The jump and products paths start their screen and finish at once. The
 * product path keeps this activity alive so that onActivityResult gets the add-to-cart result.
 * onDestroy removes the pending Runnable.
 */
package print.io;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import print.io.piopublic.Screen;

import unnamed.ProductNavigator;

/**
 * The launcher: shows the splash screen for the configured time, then opens the products screen of
 * the configured version, the screen the config jumps to (marked as a direct jump), or the details
 * of the product that the host app chose.
 */
public class ActivityIntro extends Activity {

    /**
     * Bound to the main looper, so the delayed Runnable runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable openFirstScreen = new Runnable() {
        @Override
        public void run() {
            final PIOConfig config = PIO.getRestoredPIOConfig(ActivityIntro.this);
            final Screen jumpToScreen = config.getJumpToScreen();
            final Intent intent;
            // A jump-to screen counts only when it is also enabled. Otherwise the choice falls
            // through to the preset product id, where -1 means none was set.
            if (jumpToScreen != null && jumpToScreen.isJumpToScreenEnabled()) {
                intent = new Intent(ActivityIntro.this, jumpToScreen.getScreenClass(config.getProductsScreenVersion()));
                intent.putExtra("DIRECT_JUMP", true);
            } else if (config.getProductIdFromApp() != -1) {
                // As the home screens open a product; its add-to-cart result comes back here.
                ProductNavigator.openProduct(ActivityIntro.this, new Intent().putExtra("PRODUCT_ID", config.getProductIdFromApp()));
                // Returns without finish, so this activity stays to receive the result that
                // onActivityResult handles.
                return;
            } else {
                intent = new Intent(ActivityIntro.this, ProductNavigator.getProductsScreenClass(config.getProductsScreenVersion()));
            }
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // The delay is the config's splash timeout, which postDelayed reads as milliseconds.
        handler.postDelayed(openFirstScreen, PIO.getRestoredPIOConfig(this).getSplashScreenTimeout());
    }

    /** The end of the chosen product's add-to-cart chain: the cart opens, as from the home screens. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ProductNavigator.REQUEST_CODE_ADD_TO_CART && resultCode == RESULT_OK) {
            startActivity(new Intent(this, ActivityShoppingCart.class));
        }
        // Finishes for every result, so leaving the product screen without adding anything also
        // ends the launcher.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Without this, closing during the splash would still open the next screen later.
        handler.removeCallbacks(openFirstScreen);
        super.onDestroy();
    }
}
