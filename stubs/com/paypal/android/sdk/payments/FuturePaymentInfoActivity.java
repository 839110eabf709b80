package com.paypal.android.sdk.payments;

/** Stand-in for the PayPal SDK's FuturePaymentInfoActivity (an information screen). */
public class FuturePaymentInfoActivity extends StandInActivity {
}
