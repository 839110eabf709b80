/*
 * Joins the simple names of its classes into one tag, and each instance method writes to
 * android.util.Log at a fixed level under that tag. The static methods tag with a single class's
 * simple name instead. Several methods are aliases: d and log go to debug, and logError goes to
 * error.
 */
package unnamed;

import android.util.Log;

/**
 * Android log writer tagged with the simple names of the classes it is made for. The other logger
 * names of the code (ClassLogger, SdkLogger, LogUtils, ...) extend this class.
 */
public class Logger {

	private final String tag;

	public Logger(Class<?>... classes) {
		StringBuilder sb = new StringBuilder();
		for (Class<?> c : classes) {
			String name = c.getSimpleName();
			// A name already in the tag is skipped, so (A, B, A) gives "A/B". The check is by
			// substring, so a name contained in one already added is dropped too.
			if (sb.indexOf(name) < 0) {
				sb.append(sb.length() > 0 ? "/" : "").append(name);
			}
		}
		tag = sb.toString();
	}

	public void debug(String message) {
		Log.d(tag, message);
	}

	public void d(String message) {
		debug(message);
	}

	public void log(String message) {
		debug(message);
	}

	public void info(String message) {
		Log.i(tag, message);
	}

	public void info(String message, Throwable t) {
		Log.i(tag, message, t);
	}

	public void warn(String message) {
		Log.w(tag, message);
	}

	public void error(String message) {
		Log.e(tag, message);
	}

	public void error(String message, Throwable t) {
		Log.e(tag, message, t);
	}

	public void logError(String message, Throwable t) {
		error(message, t);
	}

	public static void log(Class<?> c, String message) {
		Log.d(c.getSimpleName(), message);
	}

	public static void warn(Class<?> c, String message) {
		Log.w(c.getSimpleName(), message);
	}

	public static void error(Class<?> c, String message) {
		Log.e(c.getSimpleName(), message);
	}

	public static void logError(Class<?> c, String message) {
		error(c, message);
	}
}
