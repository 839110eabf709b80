/*
 * When run, it passes the connection's activity to a static method of PaymentMethodActivity; it
 * keeps only the connection and reads the activity at run time.
 */
package unnamed;

import com.paypal.android.sdk.payments.PaymentMethodActivity;

/** Run by the payment service once it is ready: the payment method screen goes on. */
final class PaymentServiceCallback implements Runnable {
    private final PaymentServiceConnection connection;

    PaymentServiceCallback(PaymentServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        PaymentMethodActivity.access$4000(connection.activity);
    }
}
