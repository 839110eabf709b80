/*
 * Adds further names for the calls of ApiClient and PrintIoApi, each forwarding its arguments
 * unchanged; the only work is choosing which underlying call and overload runs. Several names
 * duplicate others exactly: estimatePrice and the queue-less getPriceEstimate run the same
 * request, and requestEmailSignup is subscribeToComingSoon under another name.
 */
package unnamed;

import java.util.List;

import print.io.PIOConfig;
import print.io.beans.Product;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.Order;
import print.io.beans.response.PriceEstimateResponse;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;

/**
 * More names the screens use for the calls of {@link ApiClient}.
 */
public class ApiRequests extends ApiClient {

    /**
     * Goes through fetchProduct, so the handler gets the one Product picked by the screen's
     * PRODUCT_ID extra, or null.
     */
    public static void requestProduct(RequestQueue queue, ActivityCallback callback, ApiCallback<Product> handler) {
        fetchProduct(queue, callback, handler);
    }

    /**
     * Unlike requestProduct, the handler gets the whole products response.
     */
    public static void requestProducts(RequestQueue queue, ActivityCallback callback, ApiRequest<ProductsResponse> handler) {
        getAllProducts(queue, callback, handler);
    }

    /**
     * The queue-less form of requestProducts.
     */
    public static void fetchProducts(ActivityCallback callback, ApiRequest<ProductsResponse> handler) {
        getAllProducts(callback, handler);
    }

    public static void requestProductVariants(int productId, RequestQueue queue, ActivityCallback callback,
                                              ApiRequest<ProductVariantsResponse> handler) {
        getProductVariants(productId, queue, callback, handler);
    }

    public static void requestBuildOptions(String sku, RequestQueue queue, ActivityCallback callback,
                                           ApiCallback<List<ProductBuildOption>> handler) {
        // The handler receives only the options list, while fetchProductBuildInfo below delivers
        // the full ProductBuildInfoResponse.
        fetchProductBuildOptions(sku, queue, callback, handler);
    }

    public static void fetchProductBuildInfo(String sku, RequestQueue queue, ActivityCallback callback,
                                             ApiRequest<ProductBuildInfoResponse> handler) {
        getProductBuildInfo(sku, queue, callback, handler);
    }

    public static void estimatePrice(Order order, ActivityCallback callback, ApiRequest<PriceEstimateResponse> handler) {
        priceEstimate(order, callback, handler);
    }

    public static void getPriceEstimate(Order order, ActivityCallback callback, ApiRequest<PriceEstimateResponse> handler) {
        priceEstimate(order, callback, handler);
    }

    /**
     * The only price-estimate name that takes a queue.
     */
    public static void getPriceEstimate(Order order, RequestQueue queue, ActivityCallback callback,
                                        ApiRequest<PriceEstimateResponse> handler) {
        priceEstimate(order, queue, callback, handler);
    }

    public static void requestEmailSignup(PIOConfig config, int productId, String email) {
        // Reports the signup and waits for no answer.
        subscribeToComingSoon(config, productId, email);
    }
}
