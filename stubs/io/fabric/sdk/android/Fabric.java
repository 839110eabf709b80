package io.fabric.sdk.android;

import android.content.Context;

/**
 * Plain stand-in for Fabric, the crash-reporting host of Crashlytics (not served by Maven
 * Central): starting it with its kits reports nothing.
 */
public class Fabric {

    /**
     * Ignores its arguments, whereas the real Fabric.with initializes the given kits once and
     * returns one shared instance.
     */
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
