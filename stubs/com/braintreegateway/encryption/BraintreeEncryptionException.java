package com.braintreegateway.encryption;

/** Stand-in for the card processor's refusal of a card. */
public class BraintreeEncryptionException extends Exception {

    public BraintreeEncryptionException(String message) {
        super(message);
    }
}
