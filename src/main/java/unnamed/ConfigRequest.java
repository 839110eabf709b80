/*
 * Makes one HTTP GET for the settings, reads the whole body as UTF-8 text and passes it to the
 * callback. On any I/O failure it logs the error, and the callback is not called.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches the payment risk settings from their URL and hands the text to the callback. */
final class ConfigRequest implements Runnable {

    interface Callback {
        void onConfigLoaded(String config);
    }

    private final Context context;
    private final String url;
    private final Callback callback;

    ConfigRequest(Context context, String url, Callback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The URL goes through ServerUrls.resolve before it is opened. The raw url is kept for
            // the log message.
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerUrls.resolve(url)).openConnection();
            // Sends the app's package name as the User-Agent.
            connection.setRequestProperty("User-Agent", context.getPackageName());
            try {
                // The body is read in full before the callback runs. For an HTTP error status,
                // getInputStream throws IOException, so only a successful response reaches the
                // callback.
                callback.onConfigLoaded(StreamUtils.readToString(connection.getInputStream(), "UTF-8"));
            } finally {
                // Disconnects even when the read or the callback throws.
                connection.disconnect();
            }
        } catch (IOException e) {
            // Only I/O failures are caught here, so a runtime exception thrown by the callback
            // leaves run().
            LogUtils.error(ConfigLoader.LOG_TAG, "loading " + url + " failed", e);
        }
    }
}
