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
 * the configured version, or the screen the config jumps to (marked as a direct jump).
 */
public class ActivityIntro extends Activity {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable openFirstScreen = new Runnable() {
        @Override
        public void run() {
            final PIOConfig config = PIO.getRestoredPIOConfig(ActivityIntro.this);
            final Screen jumpToScreen = config.getJumpToScreen();
            final Intent intent;
            if (jumpToScreen != null && jumpToScreen.isJumpToScreenEnabled()) {
                intent = new Intent(ActivityIntro.this, jumpToScreen.getScreenClass(config.getProductsScreenVersion()));
                intent.putExtra("DIRECT_JUMP", true);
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
        handler.postDelayed(openFirstScreen, PIO.getRestoredPIOConfig(this).getSplashScreenTimeout());
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(openFirstScreen);
        super.onDestroy();
    }
}
