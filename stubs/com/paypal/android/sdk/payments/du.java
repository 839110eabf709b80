package com.paypal.android.sdk.payments;

import android.os.Parcel;

/** Stand-in for the PayPal SDK's obfuscated parcelable payments.du. */
public class du {

    public du(Parcel in) {
    }
}
