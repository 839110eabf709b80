package com.paypal.android.sdk.payments;

import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import standin.IssuedPayments;

/**
 * Stand-in for the PayPal SDK's PaymentActivity, the PayPal checkout. Like every billing stand-in
 * it closes the payment unpaid (cancelled); only a test's own call of setPaid(true) makes it
 * confirm the payment it was given, with an id issued for the REST stand-in to accept.
 */
public class PaymentActivity extends StandInActivity {
    public static final String EXTRA_PAYMENT = "standin.payment";
    public static final String EXTRA_RESULT_CONFIRMATION = "standin.confirmation";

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
        // A missing payment ends here as RESULT_CANCELED, whereas the SDK answers missing or
        // invalid extras with its RESULT_EXTRAS_INVALID code.
        if (!paid || payment == null) {
            cancel();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_CONFIRMATION,
                new PaymentConfirmation(IssuedPayments.issue("payment-" + UUID.randomUUID()), payment)));
        finish();
    }
}
