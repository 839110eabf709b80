/*
 * Prepares ActivityOptionBackground's fetch. It cancels any earlier fetch task, loads country and
 * currency data, and checks that the intent carries a PRODUCT_ID and a non-blank
 * PRODUCT_VARIANT_SKU. It then creates, launches and starts a ProductFetchTask with a
 * ProductFetchListener. A failed load shows an error dialog only while the activity is active, and
 * a missing id or SKU is logged and finishes the activity.
 */
package print.io;

import unnamed.BatchLauncher;
import unnamed.BatchManager;
import unnamed.DialogFactory;
import unnamed.StringUtils;

class FetchRunnable
	implements Runnable {

	final ActivityOptionBackground activity;
	/**
	 * Kept on the runnable, which ProductFetchTask and ProductFetchListener both receive.
	 */
	int productId;
	String productVariantSku;

	FetchRunnable(ActivityOptionBackground activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.start();
		BatchManager.cancelTask(this.activity.fetchTask);
		if (!activity.loadCountryAndCurrency()) {
			activity.stop();
			if (this.activity.isActive()) {
				DialogFactory.showFetchErrorDialog(activity);
			}
		} else {
			// get product id from intent
			productId = activity.getIntent().getIntExtra("PRODUCT_ID", -1);
			if (productId == -1) {
				ActivityOptionBackground.log.error("Product ID must be defined for this activity.");
				activity.finish();
			} else {
				productVariantSku = activity.getIntent().getStringExtra("PRODUCT_VARIANT_SKU");
				if (StringUtils.isBlank(productVariantSku)) {
					ActivityOptionBackground.log.error("Product variant SKU must be defined.");
					activity.finish();
				} else {
					this.activity.fetchTask = new ProductFetchTask(this, this.activity);
					BatchLauncher.launch(this.activity.fetchTask, this.activity, new ProductFetchListener(this));
					this.activity.fetchTask.start();
					activity.stop();
				}
			}
		}
	}
}
