package com.paypal.android.sdk;

import android.os.Parcel;

/** Stand-in for the PayPal SDK's obfuscated class fc (the SDK session of unnamed.BackendState). */
public class fc {

    public fc() {
    }

    public fc(Parcel in) {
    }
}
