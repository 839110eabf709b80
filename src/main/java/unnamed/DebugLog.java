/*
 * Logger subclass whose static log method writes a debug line straight to the Android log.
 */
package unnamed;

/** Another name of {@link Logger}, used through its static methods. */
public class DebugLog extends Logger {

	/**
	 * Protected, so it can only be created from the package or a subclass.
	 */
	protected DebugLog() {
	}

	public static void log(String tag, String message) {
		// Goes to android.util.Log.d directly and does not use any Logger instance.
		android.util.Log.d(tag, message);
	}
}
