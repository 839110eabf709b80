package com.paypal.android.sdk;

/** Stand-in for the PayPal SDK's obfuscated class ef, which unnamed.BackendState creates. */
public class ef {
}
