/*
 * Forwards the batch, screen and listener unchanged to ApiClient.fetchProduct and adds nothing.
 */
package unnamed;

import print.io.beans.Product;

/**
 * Adds the fetch of the screen's product to a batch.
 */
public class BatchLauncher {

    public static void launch(RequestQueue batch, ActivityCallback callback, ApiCallback<Product> listener) {
        ApiClient.fetchProduct(batch, callback, listener);
    }
}
