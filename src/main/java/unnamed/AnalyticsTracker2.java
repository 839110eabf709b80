/*
 * Turns screen, action and transaction reports into event objects and passes all of them through
 * send. send looks up the tracker in the restored config, stamps the event with the stored user
 * id, and queues delivery on one background thread, so the caller never waits on the tracker. The
 * many product-based event names all end in the same ActionEvent path.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import print.io.PIO;
import print.io.analytics.ActionEvent;
import print.io.analytics.AnalyticsTracker;
import print.io.analytics.BaseEvent;
import print.io.analytics.ScreenViewEvent;
import print.io.analytics.TransactionEvent;
import print.io.piopublic.ProductType;

/**
 * What the screens call to report analytics: builds the hit, stamps it with the install's user id
 * and hands it, on a background thread, to the tracker set in the config (nothing happens when
 * none is set).
 */
public class AnalyticsTracker2 {

	/**
	 * Uses a single thread, so events reach the tracker in the order send queued them; the thread
	 * is never shut down.
	 */
	private static final Executor executor = Executors.newSingleThreadExecutor();

	public static void trackScreen(Context context, String screenName) {
		send(context, new ScreenViewEvent(screenName));
	}

	/**
	 * The screen name is followed by the product and the title, each when not null.
	 */
	public static void trackScreenView(Context context, ProductType productType, String screenName, String title) {
		// Example: screenName "Cart", a null product type and title "Summer" give "Cart - Summer".
		// When both parts are non-null the product comes first, appended by its toString.
		StringBuilder name = new StringBuilder(screenName);
		for (Object part : new Object[] {productType, title}) {
			if (part != null) {
				name.append(" - ").append(part);
			}
		}
		send(context, new ScreenViewEvent(name.toString()));
	}

	public static void trackEvent(Context context, String category, String action) {
		trackEvent(context, category, action, null);
	}

	public static void trackEvent(Context context, String category, String action, String label) {
		// Without a value argument the event's value is null; the next overload boxes the int.
		send(context, new ActionEvent(category, action, label, null));
	}

	public static void trackEvent(Context context, String category, String action, String label, int value) {
		send(context, new ActionEvent(category, action, label, value));
	}

	/**
	 * The product type is the event category.
	 */
	public static void trackEvent(Context context, ProductType productType, String action, String label) {
		// A null product type gives a null category instead of throwing.
		trackEvent(context, productType == null ? null : productType.name(), action, label);
	}

	public static void trackProductEvent(Context context, ProductType productType, String action, String label) {
		trackEvent(context, productType, action, label);
	}

	public static void track(Context context, ProductType productType, String action, String label) {
		trackEvent(context, productType, action, label);
	}

	public static void logEvent(Context context, ProductType productType, String action, String label) {
		trackEvent(context, productType, action, label);
	}

	public static void trackCouponsApplied(Context context, List<String> couponCodes) {
		// Codes are joined with commas and no spaces, so ["A","B"] becomes "A,B".
		trackEvent(context, "Coupons", "Coupons applied", TextUtils.join(",", couponCodes));
	}

	public static void trackTransaction(Context context, TransactionEvent transaction) {
		send(context, transaction);
	}

	private static void send(Context context, final BaseEvent event) {
		// The config is read on the caller's thread for every event, so a change of tracker in the
		// config applies from the next event.
		final AnalyticsTracker tracker = PIO.getRestoredPIOConfig(context).getAnalyticsTracker();
		if (tracker == null) {
			return;
		}
		// The application context is used so the queued task does not hold the screen's context
		// after the screen closes.
		final Context appContext = context.getApplicationContext();
		event.setAnonymousId(UserIdStore.getUserId(appContext));
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (event instanceof ScreenViewEvent) {
					tracker.trackScreen(appContext, (ScreenViewEvent) event);
				} else if (event instanceof ActionEvent) {
					tracker.trackAction(appContext, (ActionEvent) event);
				} else {
					// Any event that is neither a screen view nor an action is cast to
					// TransactionEvent; only trackTransaction passes a third kind.
					tracker.trackTransaction(appContext, (TransactionEvent) event);
				}
			}
		});
	}
}
