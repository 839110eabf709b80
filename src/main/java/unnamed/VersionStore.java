/*
 * Keeps the SDK version of the last run per key and returns the prior one.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers, per key, the SDK version that last ran, e.g. for data migrations. */
public class VersionStore {

	static final String SDK_VERSION = "3.3.11";

	/**
	 * @return the version recorded under the key by an earlier run, or null on the first run; the
	 *         current version is recorded in its place
	 */
	public static String load(Context context, String key) {
		SharedPreferences prefs = Utils.getPreferences(context);
		String version = prefs.getString("VERSION_" + key, null);
		// Written after the read, so the old value is returned; a second call in the same run gets
		// SDK_VERSION.
		prefs.edit().putString("VERSION_" + key, SDK_VERSION).apply();
		return version;
	}
}
