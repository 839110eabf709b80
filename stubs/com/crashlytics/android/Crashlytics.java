package com.crashlytics.android;

/**
 * Plain stand-in for the Crashlytics crash-reporting kit (not served by Maven Central); see
 * io.fabric.sdk.android.Fabric.
 */
public class Crashlytics {
}
