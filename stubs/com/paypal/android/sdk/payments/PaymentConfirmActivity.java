package com.paypal.android.sdk.payments;

import java.util.ArrayList;

import unnamed.PaymentType;

/**
 * Stand-in for the PayPal SDK's PaymentConfirmActivity, with the members the fragments in unnamed
 * call. It confirms no payment: every ending is a cancel.
 */
public class PaymentConfirmActivity extends StandInActivity {
    public static final String a = "PaymentConfirmActivity";

    private final PaymentType paymentType = PaymentType.PayPal;
    private final PaymentService service = new PaymentService();

    /** The confirmation was cancelled. */
    public void g() {
        cancel();
    }

    public void i() {
        cancel();
    }

    /** The server has answered. */
    public void j() {
    }

    public static PaymentType g(PaymentConfirmActivity activity) {
        return activity.paymentType;
    }

    public static PaymentService i(PaymentConfirmActivity activity) {
        return activity.service;
    }

    /** A funding source was chosen from the list. */
    public static void access$3600(PaymentConfirmActivity activity, ArrayList fundingSources, int which) {
    }

    public static void access$3700(PaymentConfirmActivity activity, boolean cancelled) {
        activity.cancel();
    }
}
