package com.facebook.appevents;

import android.content.Context;

/**
 * Plain stand-in for the Facebook SDK's app-events logger (app activation analytics): the served
 * SDK reports to Facebook's servers, which no run here may reach. Nothing is sent.
 */
public class AppEventsLogger {

    /**
     * Both methods ignore their arguments; the SDK records app activation here and the end of the
     * session in deactivateApp.
     */
    public static void activateApp(Context context, String applicationId) {
    }

    public static void deactivateApp(Context context) {
    }
}
