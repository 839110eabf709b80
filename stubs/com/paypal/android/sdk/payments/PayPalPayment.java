package com.paypal.android.sdk.payments;

import android.os.Parcel;

/** Stand-in for the PayPal SDK's PayPalPayment, as its parcel creator builds it. */
public class PayPalPayment {

    public PayPalPayment(Parcel in, byte unused) {
    }
}
