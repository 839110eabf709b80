package com.paypal.android.sdk;

/** Stand-in for the PayPal SDK's obfuscated class ec: an authorization code. */
public class ec {
    public ec(String code, String scope) {
    }
}
