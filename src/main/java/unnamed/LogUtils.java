/*
 * Adds a static error method that logs under a tag the caller gives, instead of a class name.
 */
package unnamed;

/** Another name of {@link Logger}, used through its static methods. */
public class LogUtils extends Logger {

	protected LogUtils() {
	}

	public static void error(String tag, String message, Throwable t) {
		android.util.Log.e(tag, message, t);
	}
}
