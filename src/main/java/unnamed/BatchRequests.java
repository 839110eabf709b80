/*
 * addProductsCall forwards to the inherited getAllProducts with its queue, screen and handler
 * unchanged.
 */
package unnamed;

import print.io.beans.response.ProductsResponse;

/**
 * Adds calls of {@link ApiClient} to a batch.
 */
public class BatchRequests extends ApiRequests {

    public static void addProductsCall(RequestQueue queue, ActivityCallback callback, ApiRequest<ProductsResponse> handler) {
        getAllProducts(queue, callback, handler);
    }
}
