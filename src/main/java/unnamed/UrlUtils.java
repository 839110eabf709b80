/*
 * Classifies image locations as web URLs or on-device ones, and turns a content URI into a file
 * path through the media store when it can. It also appends bundle values to a URL as an encoded
 * query. All methods are static and keep no state.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** URL helpers. UrlParams is another name of it. */
public class UrlUtils {

	protected UrlUtils() {
	}

	/** True for http and https URLs. */
	public static boolean isUrl(String url) {
		String lower = StringUtils.toLowerCase(StringUtils.trim(url));
		return lower != null && (lower.startsWith("http://") || lower.startsWith("https://"));
	}

	/** True for images on the device: file paths, file and content URIs. */
	public static boolean isContentUrl(String url) {
		// Anything without an http or https prefix counts as on the device.
		return !isUrl(url);
	}

	/**
	 * @return the file path of a file URI, a plain path or a media content URI; other content URIs
	 *         as they are, for the content resolver
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		// A file URI or a plain path gives its path part directly.
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor;
		try {
			// Asks the provider for the media DATA column, which holds the file path of a media
			// store image.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		} catch (IllegalArgumentException e) {
			// the provider has no file path column
			cursor = null;
		}
		if (cursor != null) {
			try {
				// Only the first row is used; a missing row or null path falls through to the URI
				// string.
				if (cursor.moveToFirst() && cursor.getString(0) != null) {
					return cursor.getString(0);
				}
			} finally {
				// The cursor is closed on every path, including the early return.
				cursor.close();
			}
		}
		return uri.toString();
	}

	/** Appends the parameters, URL-encoded, as a query (after "&" when the URL has one). */
	public static String buildUrl(String url, Bundle params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder(url);
		// Example: "a?x=1" with {k: "v w"} gives "a?x=1&k=v+w"; without a '?', the first pair
		// starts with '?'. Pairs follow the bundle's key order.
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		for (String key : params.keySet()) {
			Object value = params.get(key);
			sb.append(separator).append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			separator = '&';
		}
		return sb.toString();
	}
}
