/*
 * Gives the screens their own names for PrintIoApi's static calls. Most are plain forwards that
 * pass the batch queue, the screen callback and the result handler through. Two calls adapt the
 * answer: fetchProduct picks one product out of the full product list, and
 * fetchProductBuildOptions hands on only the build options. Overloads without a queue call
 * PrintIoApi's matching overload that has none.
 */
package unnamed;

import java.util.List;

import print.io.PIOConfig;
import print.io.beans.Product;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.ShippingPricesRequest;
import print.io.beans.response.CountriesResponse;
import print.io.beans.response.CurrenciesResponse;
import print.io.beans.response.OrderDetailsResponse;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.beans.response.ShippingPricesResponse;
import print.io.beans.response.UserInfoResponse;

/**
 * The print API under the names the screens use (see {@link PrintIoApi}). The queue is the batch a
 * request joins; results arrive on the UI thread.
 */
public class ApiClient extends PrintIoApi {

    /**
     * The API key is the config's recipe id, just as ActivityCallback's getClientId returns the
     * recipe id.
     */
    public static String getApiKey(PIOConfig config) {
        return config.getRecipeID();
    }

    /**
     * Fetches the full country list, the same call as loadCountries, getCountries and the queued
     * fetchCountries.
     */
    public static void execute(RequestQueue queue, ActivityCallback callback, ApiRequest<CountriesResponse> handler) {
        getAllCountries(queue, callback, handler);
    }

    public static void loadUserInfo(RequestQueue queue, ActivityCallback callback, ApiRequest<UserInfoResponse> handler) {
        getUserInfo(queue, callback, handler);
    }

    public static void loadCountries(RequestQueue queue, ActivityCallback callback, ApiRequest<CountriesResponse> handler) {
        getAllCountries(queue, callback, handler);
    }

    public static void getCountries(RequestQueue queue, ActivityCallback callback, ApiRequest<CountriesResponse> handler) {
        getAllCountries(queue, callback, handler);
    }

    public static void fetchCountries(RequestQueue queue, ActivityCallback callback, ApiRequest<CountriesResponse> handler) {
        getAllCountries(queue, callback, handler);
    }

    public static void fetchCountries(ActivityCallback callback, ApiRequest<CountriesResponse> handler) {
        getAllCountries(callback, handler);
    }

    public static void loadCurrencies(RequestQueue queue, ActivityCallback callback, ApiRequest<CurrenciesResponse> handler) {
        getAllCurrencies(queue, callback, handler);
    }

    public static void fetchCurrencies(RequestQueue queue, ActivityCallback callback, ApiRequest<CurrenciesResponse> handler) {
        getAllCurrencies(queue, callback, handler);
    }

    public static void getProducts(RequestQueue queue, ActivityCallback callback, ApiRequest<ProductsResponse> handler) {
        getAllProducts(queue, callback, handler);
    }

    /**
     * The product of the screen's PRODUCT_ID extra, or null when the list has none with that id.
     */
    public static void fetchProduct(RequestQueue queue, ActivityCallback callback, final ApiCallback<Product> handler) {
        // The id is read from the intent of the callback's activity when the call is made. With no
        // PRODUCT_ID extra it is -1, which is passed to Product.findById like any other id.
        final int productId = callback.getActivity().getIntent().getIntExtra("PRODUCT_ID", -1);
        // The wrapper, not the caller's handler, is the request that runs, so the wrapper's own
        // ApiCallback failure methods handle errors. The caller's handler receives only the
        // result, through handleResponse, which reaches its onResponse and onSuccess.
        getAllProducts(queue, callback, new ApiCallback<ProductsResponse>() {
            @Override
            public void onResponse(ProductsResponse response) {
                // Example: with products of ids 3 and 7 and an extra of 7, the handler gets
                // product 7; with an extra of 5 it gets null.
                handler.handleResponse(Product.findById(response.getProducts(), productId));
            }
        });
    }

    public static void fetchProductVariants(int productId, RequestQueue queue, ActivityCallback callback,
                                            ApiRequest<ProductVariantsResponse> handler) {
        getProductVariants(productId, queue, callback, handler);
    }

    public static void fetchProductBuildOptions(String sku, RequestQueue queue, ActivityCallback callback,
                                                final ApiCallback<List<ProductBuildOption>> handler) {
        // Uses the same wrapping, so the handler gets response.getOptions(), the list alone, not
        // the whole build-info response.
        getProductBuildInfo(sku, queue, callback, new ApiCallback<ProductBuildInfoResponse>() {
            @Override
            public void onResponse(ProductBuildInfoResponse response) {
                handler.handleResponse(response.getOptions());
            }
        });
    }

    public static void requestShippingPrices(ShippingPricesRequest request, RequestQueue queue, ActivityCallback callback,
                                             ApiRequest<ShippingPricesResponse> handler) {
        getShippingPrices(request, queue, callback, handler);
    }

    public static void fetchOrderDetails(String orderId, ActivityCallback callback, ApiRequest<OrderDetailsResponse> handler) {
        getOrderDetails(orderId, callback, handler);
    }

    /**
     * Signs the email up for news of a coming-soon product; nothing waits for the answer.
     */
    public static void subscribeToComingSoon(PIOConfig config, int productId, String email) {
        // The call is built from the config and reported without a handler, so a failed signup is
        // not seen here.
        EventReporter.report(RequestBuilder.buildEmailSignupCall(config, productId, email));
    }
}
