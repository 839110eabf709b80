package com.paypal.android.sdk.payments;

import java.util.Date;
import java.util.Timer;

import unnamed.LoginCallback;
import unnamed.PayPalFutureDelayHandler;

/**
 * Stand-in for the PayPal SDK's PayPalFuturePaymentActivity, with the members the fragments in
 * unnamed call. Its sign-in goes to the stand-in service, which never signs anyone in.
 */
public class PayPalFuturePaymentActivity extends StandInActivity {
    public static final String a = "PayPalFuturePaymentActivity";

    /** The earliest time the screen may close, so that it does not flicker. */
    public Date b = new Date();
    public Timer c;
    public PaymentService d_2 = new PaymentService();

    public static LoginCallback a(PayPalFuturePaymentActivity activity) {
        return new PayPalFutureDelayHandler(activity);
    }

    /** Signed in: with no authorization to give, the flow ends as cancelled. */
    public void b() {
        cancel();
    }
}
