package com.paypal.android.sdk.payments;

import android.view.View;

/**
 * Stand-in for the PayPal SDK's LoginActivity, with the members the fragments in unnamed call. It
 * has no login form: every ending is a cancel.
 */
public class LoginActivity extends StandInActivity {
    public PaymentService r;

    /** The payment service is ready. */
    public void a() {
    }

    /** Login succeeded. */
    public void d() {
        cancel();
    }

    /** Login was cancelled. */
    public void e() {
        cancel();
    }

    public static void access$3500(LoginActivity activity, String error) {
        activity.cancel();
    }

    public static void access$4000(LoginActivity activity, View view) {
    }

    public static void access$4400(LoginActivity activity, View view) {
    }

    public static void access$4600(LoginActivity activity, View view) {
    }

    public static void access$4700(LoginActivity activity) {
        activity.cancel();
    }

    public static void access$4800(LoginActivity activity) {
        activity.cancel();
    }
}
