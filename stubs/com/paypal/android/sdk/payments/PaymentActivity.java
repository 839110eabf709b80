package com.paypal.android.sdk.payments;

/**
 * Stand-in for the PayPal SDK's PaymentActivity, with the member the fragments in unnamed call:
 * the payment is closed unpaid.
 */
public class PaymentActivity extends StandInActivity {

    public static void access$3400(PaymentActivity activity) {
        activity.cancel();
    }
}
