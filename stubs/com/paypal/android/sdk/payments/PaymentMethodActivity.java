package com.paypal.android.sdk.payments;

/**
 * Stand-in for the PayPal SDK's PaymentMethodActivity, with the members the fragments in unnamed
 * call. It offers no payment method: every ending is a cancel.
 */
public class PaymentMethodActivity extends StandInActivity {
    public static final String a = "PaymentMethodActivity";

    /** Whether a camera is available (for card scanning). */
    public boolean e;
    public PaymentService i;

    /** The camera check is done. */
    public void b() {
    }

    /** A dialog choice is done. */
    public void c() {
        cancel();
    }

    public static void access$3500(PaymentMethodActivity activity) {
        activity.cancel();
    }

    /** The payment service is ready. */
    public static void access$4000(PaymentMethodActivity activity) {
    }
}
