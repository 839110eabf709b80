package com.paypal.android.sdk;

import android.os.Parcel;

/** Stand-in for the PayPal SDK's obfuscated class dq (client state kept by unnamed.BackendState). */
public class dq {

    public dq(Parcel in) {
    }
}
