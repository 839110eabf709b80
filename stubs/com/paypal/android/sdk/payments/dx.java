package com.paypal.android.sdk.payments;

import android.os.Parcel;

/** Stand-in for the PayPal SDK's obfuscated parcelable payments.dx. */
public class dx {

    public dx(Parcel in) {
    }
}
