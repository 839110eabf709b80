/*
 * A batch task tied to ActivityOptionBackground through the FetchRunnable that created it. When it
 * finishes, it checks whether product was set: if so, it marks dataLoaded and calls
 * getSavedCurrency to fill the screen, and otherwise it only logs an error.
 */
package print.io;

import unnamed.ActivityCallback;
import unnamed.BatchTask;

class ProductFetchTask extends BatchTask {
	ProductFetchTask(FetchRunnable fetchRunnable, ActivityCallback activityCallback) {
		super(activityCallback);
		this.fetchRunnable = fetchRunnable;
	}

	final FetchRunnable fetchRunnable;

	@Override
	public void onFinish() {
		if (this.fetchRunnable.activity.product == null) {
			// is everything fetched?
			ActivityOptionBackground.log.error("Something was not fetched by batch API call.");
		} else {
			// show form!
			ActivityOptionBackground.log.info("Data fetched successfully.");
			// Set before getSavedCurrency so a later resume does not fetch again.
			this.fetchRunnable.activity.dataLoaded = true;
			this.fetchRunnable.activity.getSavedCurrency();
		}
	}

	@Override
	public void onStart() {
		this.fetchRunnable.activity.finish();
	}
}
