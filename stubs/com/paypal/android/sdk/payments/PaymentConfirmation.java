package com.paypal.android.sdk.payments;

import android.os.Parcel;

/** Stand-in for the PayPal SDK's PaymentConfirmation, as its parcel creator builds it. */
public class PaymentConfirmation {

    public PaymentConfirmation(Parcel in, byte unused) {
    }
}
