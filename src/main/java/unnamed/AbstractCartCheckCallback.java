/*
 * Runs the shared reply to a cart price check: on success it goes on to the subclass's next step,
 * and on failure it offers a retry or closes the screen. The constructor calls start() on the
 * activity, and stop() runs once a result arrives. A retry calls start() again and hands this same
 * object back to CacheUtils.checkCart, so the same flow repeats until the check passes or the user
 * dismisses.
 */
package unnamed;

import android.widget.Toast;

import print.io.ActivitySideMenu;
import print.io.R;

public abstract class AbstractCartCheckCallback implements PriceCallbacks.CartCheckCallback {

    private ActivitySideMenu activity;

    public AbstractCartCheckCallback(ActivitySideMenu activity) {
        this.activity = activity;
        activity.start();
    }

    /**
     * Called only when there is no connection error and no price error, after the removed-items
     * toast if there is one.
     */
    protected abstract void onContinue();

    @Override
    public void onPriceCheckResult(final boolean hasConnectionError, final boolean hasPriceError,
            final boolean hasRemovedItems) {
        // The result is handled through runWhenResumed, so the UI work below happens only while
        // the activity is resumed.
        activity.runWhenResumed(new Runnable() {
            @Override
            public void run() {
                activity.stop();

                String message = null;

                // A connection error is checked first, so if both flags are true the user sees the
                // internet message, not the price message.
                if (!hasConnectionError) {
                    if (!hasPriceError) {
                        if (hasRemovedItems) {
                            Toast.makeText(activity, R.string.error_some_items_were_removed_from_shopping_cart, Toast.LENGTH_LONG).show();
                        }

                        onContinue();
                    } else {
                        message = activity.getString(R.string.error_getting_shopping_cart_items_prices);
                    }
                } else {
                    message = activity.getString(R.string.internet_connection_error);
                }

                // The message is set only on the two error paths, so success never shows the
                // dialog.
                if (StringUtils.isNotBlank(message)) {
                    DialogFactory.showAlertDialog(activity, message, new DialogCallbacks.DialogCallback() {
                        @Override
                        public void onRetry() {
                            activity.start();
                            CacheUtils.checkCart(activity, AbstractCartCheckCallback.this);
                        }

                        @Override
                        public void onDismiss() {
                            // Dismissing the alert finishes the whole activity, not just the
                            // dialog.
                            activity.finish();
                        }
                    });
                }
            }
        });
    }
}
