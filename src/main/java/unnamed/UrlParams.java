/*
 * Inherits the URL helpers and adds appendParams, which gives exactly what buildUrl gives.
 */
package unnamed;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;

/** Another name of {@link UrlUtils}. */
public class UrlParams extends UrlUtils {

	public static String appendParams(String url, Bundle params) throws UnsupportedEncodingException {
		return buildUrl(url, params);
	}
}
