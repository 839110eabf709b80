/*
 * Assembles ApiCall objects for the print API and the places service. get and post build on
 * apiUrl, which appends the query to the API base of the handler's screen config and adds a
 * recipeId. post also adds a UTF-8 JSON body and a content-type header. The product calls add
 * credentials, locale and, when the handler has a screen, its country and currency. The calls
 * built on buildUrl and the places calls skip apiUrl and its recipeId.
 */
package unnamed;

import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.PIO;
import print.io.PIOConfig;
import print.io.beans.AutocompletePlace;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.Order;
import print.io.beans.productvariants.ShippingPricesRequest;

/**
 * Builds the HTTP calls of the print API and of the places lookup. API calls go to the API URL of
 * the config of the handler's screen (the live one without a screen).
 */
public class RequestBuilder {

    private static final String PLACES_URL = "https://places.example/place/";

    public static String buildUrl(PIOConfig config, String path) {
        return ConfigUtils.getEndpoint(config, path);
    }

    /** A page of the print site: the API's host without its path. */
    public static String buildWebUrl(PIOConfig config, String path) {
        String api = PrintIoApi.getApiUrl(config);
        return api.substring(0, api.indexOf('/', api.indexOf("://") + 3) + 1) + path;
    }

    public static List<AutocompletePlace> autocompletePlaces(String query, String countryCode) {
        // The country code narrows the suggestions through the components parameter.
        NetworkRequest.Response response = HttpClient.get(
                HttpHelper.withParams(PLACES_URL + "autocomplete/json", params("input", query, "components", "country:" + countryCode)));
        // A failed response yields null rather than an empty list, so callers must check for it.
        return response.successful ? AutocompletePlace.parseJsonList(response.body) : null;
    }

    public static ApiCall buildEvent(PIOConfig config, int eventType, String data) {
        // Unlike the handler-based calls, the endpoint comes from the given config, and no
        // recipeId is added.
        return post(buildUrl(config, "events"), json("EventType", eventType, "Data", data), new EmptyResponseHandler<Object>());
    }

    public static ApiCall buildEmailSignupCall(PIOConfig config, int productId, String email) {
        return post(buildUrl(config, "comingsoon"), json("ProductId", productId, "Email", email), new EmptyResponseHandler<Object>());
    }

    public static ApiCall buildProductsCall(String clientId, String clientSecret, String locale, boolean live, ApiRequest<?> handler) {
        // A GET of products with the credentials and locale from productParams.
        return get(handler, "products", productParams(clientId, clientSecret, locale, live, handler));
    }

    public static ApiCall buildProductVariantsCall(int productId, String clientId, String clientSecret, String locale, boolean live,
                                                   ApiRequest<?> handler) {
        Bundle query = productParams(clientId, clientSecret, locale, live, handler);
        // Adds the product id to the shared product query.
        query.putString("productId", String.valueOf(productId));
        return get(handler, "productvariants", query);
    }

    public static ApiCall buildProductBuildInfoCall(String sku, String locale, ApiRequest<?> handler) {
        return get(handler, "productbuildinfo", params("sku", sku, "languageCode", locale));
    }

    public static ApiCall buildAllCountriesCall(String locale, ApiRequest<?> handler) {
        return get(handler, "countries", params("languageCode", locale));
    }

    public static ApiCall buildAllCurrenciesCall(String locale, ApiRequest<?> handler) {
        return get(handler, "currencies", params("languageCode", locale));
    }

    public static ApiCall buildUserInfoCall(String locale, ApiRequest<?> handler) {
        // regionCode is the country of the device's default locale, which may be an empty string.
        return get(handler, "userinfo", params("languageCode", locale, "regionCode", Locale.getDefault().getCountry()));
    }

    public static ApiCall buildVersionCall(ApiRequest<?> handler) {
        // Has no parameters except the recipeId that apiUrl adds when there is a screen.
        return get(handler, "version", new Bundle());
    }

    public static ApiCall buildOrderDetailsCall(String orderId, ApiRequest<?> handler) {
        return get(handler, "orderdetails", params("orderId", orderId));
    }

    public static ApiCall buildPaymentValidationCall(String paymentId, String clientToken, ApiRequest<?> handler) {
        return get(handler, "paymentvalidation", params("paymentId", paymentId, "clientToken", clientToken));
    }

    public static ApiCall buildConvertCurrencyCall(String amount, String from, String to, ApiRequest<?> handler) {
        return get(handler, "convertcurrency", params("amount", amount, "from", from, "to", to));
    }

    public static ApiCall buildValidateAddressCall(Address address, ApiRequest<?> handler) {
        // The empty query gets only the recipeId, and only when the handler has a screen; the
        // address goes as a JSON body.
        return post(apiUrl(handler, "validateaddress", new Bundle()), address.toJson(), handler);
    }

    public static ApiCall buildPriceEstimateCall(Order order, ApiRequest<?> handler) {
        return post(apiUrl(handler, "priceestimate", new Bundle()), order.toJson(), handler);
    }

    public static ApiCall buildPlaceOrderCall(Order order, ApiRequest<?> handler) {
        return post(apiUrl(handler, "orders", new Bundle()), order.toJson(), handler);
    }

    public static ApiCall buildShippingPricesCall(ShippingPricesRequest request, ApiRequest<?> handler) {
        return post(apiUrl(handler, "shippingprices", new Bundle()), request.toJson(), handler);
    }

    public static ApiCall buildGooglePlacesDetailsCall(String placeId, ApiRequest<?> handler) {
        // Goes straight to the places service, with no recipeId, body or headers.
        return new ApiCall(HttpHelper.withParams(PLACES_URL + "details/json", params("reference", placeId)), null, null, handler);
    }

    private static Bundle productParams(String clientId, String clientSecret, String locale, boolean live, ApiRequest<?> handler) {
        // all is the inverse of live: a live call sends all=false, and a test call sends all=true.
        Bundle query = params("recipeId", clientId, "apiKey", clientSecret, "languageCode", locale, "all", String.valueOf(!live));
        // Country and currency come from the handler's screen; without a screen they are left out.
        if (handler.requestManager != null) {
            query.putString("countryCode", handler.requestManager.getCountryCode2());
            query.putString("currencyCode", handler.requestManager.getCurrencyCode2());
        }
        return query;
    }

    private static String apiUrl(ApiRequest<?> handler, String path, Bundle query) {
        ActivityCallback screen = handler.requestManager;
        // A recipeId already in the query, such as the client id that productParams sets, wins
        // over the screen's.
        if (screen != null && !query.containsKey("recipeId")) {
            query.putString("recipeId", screen.getClientId());
        }
        // Without a screen, getApiUrl is given a null config.
        PIOConfig config = screen == null ? null : PIO.getRestoredPIOConfig(screen.getContext());
        // The query bundle is changed in place before it is appended to the URL.
        return HttpHelper.withParams(PrintIoApi.getApiUrl(config) + path, query);
    }

    private static ApiCall get(ApiRequest<?> handler, String path, Bundle query) {
        // Null body and headers, so ApiCall receives only the URL and the handler.
        return new ApiCall(apiUrl(handler, path, query), null, null, handler);
    }

    private static ApiCall post(String url, JSONObject body, ApiRequest<?> handler) {
        Bundle headers = params("Content-Type", "application/json; charset=utf-8");
        // The body is the JSON text encoded as UTF-8, matching the charset named in the header.
        return new ApiCall(url, body.toString().getBytes(StandardCharsets.UTF_8), headers, handler);
    }

    private static Bundle params(String... namesAndValues) {
        Bundle bundle = new Bundle();
        // Reads name, value pairs and needs an even count; an odd count reads past the end of the
        // array for the last name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            bundle.putString(namesAndValues[i], namesAndValues[i + 1]);
        }
        return bundle;
    }

    private static JSONObject json(Object... namesAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                // Each name must be a String; values go in as they are, so ints stay JSON numbers.
                json.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // A pair that put rejects becomes an unchecked exception, so callers need no try
            // block.
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
