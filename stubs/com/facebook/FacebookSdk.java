package com.facebook;

import android.content.Context;

/**
 * Plain stand-in for the Facebook Android SDK's FacebookSdk: the served SDK (facebook-core) sends
 * Graph API requests to Facebook's servers as soon as it starts, which no run here may reach.
 */
public final class FacebookSdk {

    /**
     * The empty body does none of the SDK's setup, such as reading the application ID or starting
     * its background work.
     */
    public static void sdkInitialize(Context context) {
    }
}
