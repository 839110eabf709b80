/*
 * Keeps the simple class name of the current screen in static state, set when an activity starts.
 * Each report is logged with that name in brackets, then stored and followed by a send of every
 * stored report. A screen that is null appears as "null".
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Reports caught errors: to the log, and to the server's error reports (kept in ReportStore until
 * ReportSendTask has sent them), naming the screen that was on when they happened.
 */
public class ErrorReporter {

	private static final Logger LOG = new Logger(ErrorReporter.class);
	private static String screen;

	public static synchronized void onActivityStarted(Activity activity) {
		screen = activity.getClass().getSimpleName();
	}

	/**
	 * Cleared only when the stopping activity is the recorded one, because a new activity starts
	 * before the old one stops, and the newer name must outlive that stop.
	 */
	public static synchronized void onActivityStopped(Activity activity) {
		if (activity.getClass().getSimpleName().equals(screen)) {
			screen = null;
		}
	}

	public static void report(Context context, Throwable error) {
		report(context, error, null);
	}

	public static synchronized void report(Context context, Throwable error, String message) {
		LOG.error("[" + screen + "] " + (message == null ? String.valueOf(error) : message), error);
		// Without a context the error is only logged; nothing is stored or sent.
		if (context != null) {
			ReportStore.addReport(context, new Report(String.valueOf(screen),
					message == null ? String.valueOf(error) : message, Log.getStackTraceString(error)));
			sendStoredReports(context);
		}
	}

	public static void sendStoredReports(Context context) {
		Utils.runInBackground(new ReportSendTask(context));
	}
}
