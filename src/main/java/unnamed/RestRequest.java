/*
 * Appends the params to the URL with HttpHelper, then issues the GET with the headers and returns
 * its Response.
 */
package unnamed;

import android.os.Bundle;

/**
 * A GET with query parameters and headers.
 */
public class RestRequest extends NetworkRequest {

    public static Response execute(String url, Bundle params, Bundle headers) {
        return HttpClient.get(HttpHelper.withParams(url, params), headers);
    }
}
