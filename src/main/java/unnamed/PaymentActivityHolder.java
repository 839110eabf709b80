/*
 * Holds one final reference, set once at construction, for the listener that acts on it.
 */
package unnamed;

import com.paypal.android.sdk.payments.PaymentActivity;

/** Keeps the payment activity that a listener acts on. */
final class PaymentActivityHolder {
    final PaymentActivity activity;

    PaymentActivityHolder(PaymentActivity activity) {
        this.activity = activity;
    }
}
