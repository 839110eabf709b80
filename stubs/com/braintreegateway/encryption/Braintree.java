package com.braintreegateway.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import standin.IssuedPayments;

/**
 * Stand-in for the card processor's client library, which seals card data for the order. Like
 * every billing stand-in it declines the card; only a test's own call of setPaid(true) lets cards
 * through, sealed in a form that only says it comes from this stand-in.
 */
public class Braintree {

    private static volatile boolean paid;

    /** For tests only: whether the next cards are accepted. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public Braintree(String publicKey) {
    }

    public String encrypt(String value) throws BraintreeEncryptionException {
        if (!paid) {
            throw new BraintreeEncryptionException("Card declined");
        }
        return IssuedPayments.issue("stand-in$" + Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }
}
