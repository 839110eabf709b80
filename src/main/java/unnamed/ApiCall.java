/*
 * Passes true as the second super argument exactly when body is non-null, and null as the last
 * argument.
 */
package unnamed;

import android.os.Bundle;

/**
 * One API call: an HTTP request whose result goes to its request handler.
 */
public class ApiCall extends RequestRunnable {

    public ApiCall(String url, byte[] body, Bundle headers, AsyncRequest<?> handler) {
        super(url, body != null, body, headers, handler, null);
    }
}
