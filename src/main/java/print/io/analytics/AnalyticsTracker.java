/*
 * An interface the SDK calls for each analytics hit: a user action, a screen view or a
 * transaction, each passed with a Context.
 */
package print.io.analytics;

import android.content.Context;

import java.io.Serializable;

/**
 * Receives the SDK's analytics hits. It is kept in PIOConfig, which is saved to disk, so an
 * implementation must be serializable and have a no-argument constructor; the calls may block and
 * are made off the main thread.
 */
public interface AnalyticsTracker extends Serializable {

	void trackAction(Context context, ActionEvent action);

	void trackScreen(Context context, ScreenViewEvent screen);

	void trackTransaction(Context context, TransactionEvent transaction);
}
