/*
 * Closes the given future-payment info activity by calling finish() on it when the view this
 * listener is attached to is clicked.
 */
package unnamed;

import android.view.View;

import com.paypal.android.sdk.payments.FuturePaymentInfoActivity;

public final class FinishActivityListener implements View.OnClickListener {
    private FuturePaymentInfoActivity activity;

    public FinishActivityListener(FuturePaymentInfoActivity futurePaymentActivity) {
        this.activity = futurePaymentActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
