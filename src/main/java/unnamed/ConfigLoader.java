/*
 * Keeps the payment risk settings current by running a load task on a background timer, first at
 * once and then once per period. The task gets this loader and reads its context, URL and callback
 * from it.
 */
package unnamed;

import android.content.Context;

import java.util.Timer;

/** Loads the remote settings of the payment risk checks, and loads them again at each period. */
public final class ConfigLoader {
    static final String LOG_TAG = ConfigLoader.class.getSimpleName();

    final Context context;
    final String configUrl;
    final ConfigRequest.Callback callback;
    /** Loads started so far. */
    int loadCount;

    /**
     * The timer's thread is a daemon, so pending loads never keep the process alive. Each call to
     * start adds one more repeating task to this timer.
     */
    private final Timer timer = new Timer("ConfigLoader", true);

    public ConfigLoader(Context context, String configUrl, ConfigRequest.Callback callback) {
        this.context = context;
        this.configUrl = configUrl;
        this.callback = callback;
    }

    public void start(long periodMillis) {
        // The zero delay makes the first load start right away. Timer rejects a period of zero or
        // less with IllegalArgumentException.
        timer.schedule(new ConfigLoadTask(this), 0, periodMillis);
    }
}
