/*
 * Builds form and query strings from a Bundle; openUrl is a plain GET through HttpClient.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;

/**
 * URL helpers over {@link HttpClient}.
 */
public class HttpHelper extends NetworkRequest {

    public static String encodeParams(Bundle params) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // Null values are skipped; keys and values are URI-encoded and joined with "&" in
                // key set order, so {a=1, b=x y} gives "a=1&b=x%20y".
                if (value != null) {
                    query.append(query.length() == 0 ? "" : "&").append(Uri.encode(key)).append('=')
                            .append(Uri.encode(value.toString()));
                }
            }
        }
        return query.toString();
    }

    public static String encodeUrl(String url, Bundle params) throws UnsupportedEncodingException {
        return withParams(url, params);
    }

    /** The URL with the parameters appended as its query (after "&" when it has one). */
    public static String withParams(String url, Bundle params) {
        String query = encodeParams(params);
        // "p?x=1" with y=2 gives "p?x=1&y=2", and "p" gives "p?y=2"; with no parameters the URL
        // stays unchanged.
        return query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
    }

    public static Response openUrl(String url) {
        return HttpClient.get(url);
    }
}
