package com.paypal.android.sdk.payments;

import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the PayPal SDK's PaymentActivity, the PayPal checkout. Like every billing stand-in
 * it closes the payment unpaid (cancelled); only a test's own call of setPaid(true) makes it
 * confirm the payment it was given.
 */
public class PaymentActivity extends StandInActivity {
    public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.paymentConfirmation.payment";
    public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";

    private static volatile boolean paid;

    /** For tests only: whether the next payments are made. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static void access$3400(PaymentActivity activity) {
        activity.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayPalPayment payment = getIntent().getParcelableExtra(EXTRA_PAYMENT);
        if (!paid || payment == null) {
            cancel();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_CONFIRMATION,
                new PaymentConfirmation("PAY-" + UUID.randomUUID(), payment)));
        finish();
    }
}
