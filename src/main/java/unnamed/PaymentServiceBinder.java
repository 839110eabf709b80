/*
 * Lets code holding this binder reach the PaymentService object directly through its final public
 * field.
 */
package unnamed;

import android.os.Binder;

import com.paypal.android.sdk.payments.PaymentService;

/** What the payment service gives the screens bound to it: the service itself. */
public class PaymentServiceBinder extends Binder {
    public final PaymentService service;

    public PaymentServiceBinder(PaymentService service) {
        this.service = service;
    }
}
