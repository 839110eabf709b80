/*
 * A callback that stores the fetched product straight into the product field of the activity held
 * by the given FetchRunnable.
 */
package print.io;

import print.io.beans.Product;

import unnamed.ApiCallback;

/**
 * Hands the fetched product to the background colour screen that FetchRunnable loads for.
 */
class ProductFetchListener extends ApiCallback<Product> {

	private final FetchRunnable fetchRunnable;

	ProductFetchListener(FetchRunnable fetchRunnable) {
		this.fetchRunnable = fetchRunnable;
	}

	@Override
	public void onSuccess(Product product) {
		fetchRunnable.activity.product = product;
	}
}
