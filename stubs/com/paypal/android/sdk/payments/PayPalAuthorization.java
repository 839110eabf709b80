/*
 * Not Parcelable, unlike the SDK's PayPalAuthorization, which comes back to the caller as a
 * parcelable result extra.
 */
package com.paypal.android.sdk.payments;

import com.paypal.android.sdk.ec;

/** Stand-in for the PayPal SDK's PayPalAuthorization: what a future-payment consent returns. */
public class PayPalAuthorization {
    public final String nonce;
    public final ec authorizationCode;
    public final String account;

    public PayPalAuthorization(String nonce, ec authorizationCode, String account) {
        this.nonce = nonce;
        this.authorizationCode = authorizationCode;
        this.account = account;
    }
}
