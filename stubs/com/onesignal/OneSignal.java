package com.onesignal;

import android.content.Context;

/**
 * Plain stand-in for the OneSignal push-notification SDK (its 3.x releases need Google Play
 * services, which do not run here): initialising it subscribes to nothing.
 */
public class OneSignal {

    /**
     * The context is ignored; the SDK's Builder keeps it for the later init call.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public void init() {
        }
    }
}
