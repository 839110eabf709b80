/*
 * Utils helpers plus two methods that only show the checkout progress.
 */
package unnamed;

import android.app.Activity;

/** Another name of {@link Utils}. */
public class CommonUtils extends Utils {

	/**
	 * Both this method and configureTitleSeparator pass their arguments unchanged to
	 * showCheckoutProgress and do nothing else.
	 */
	public static void adjustViewMargins(Activity activity, int viewId, int step, int total) {
		showCheckoutProgress(activity, viewId, step, total);
	}

	public static void configureTitleSeparator(Activity activity, int viewId, int step, int total) {
		showCheckoutProgress(activity, viewId, step, total);
	}
}
