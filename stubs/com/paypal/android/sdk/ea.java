package com.paypal.android.sdk;

import android.os.Parcel;

/**
 * Stand-in for the PayPal SDK's obfuscated class ea: an access token. The stand-in is never given
 * one, so no token is ever valid.
 */
public class ea {
    private String token;

    public ea() {
    }

    public ea(Parcel in) {
        token = in.readString();
    }

    /** Forgets the token. */
    public void a() {
        token = null;
    }

    /** Whether a token is held. */
    public boolean b() {
        return token != null;
    }
}
