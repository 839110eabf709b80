package com.paypal.android.sdk.payments;

import android.os.Parcel;

/** Stand-in for the PayPal SDK's PayPalOAuthScopes, as its parcel creator builds it. */
public class PayPalOAuthScopes {

    /**
     * Reads nothing from the parcel, whereas the SDK's class restores its list of scopes from it.
     */
    public PayPalOAuthScopes(Parcel in, byte unused) {
    }
}
