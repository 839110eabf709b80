package unnamed;

import java.util.List;

import print.io.PIOConfig;
import print.io.beans.AutocompletePlace;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.Order;
import print.io.beans.productvariants.ShippingPricesRequest;
import print.io.beans.response.ConvertedCurrencyResponse;
import print.io.beans.response.CountriesResponse;
import print.io.beans.response.CurrenciesResponse;
import print.io.beans.response.OrderDetailsResponse;
import print.io.beans.response.PaymentValidationResponse;
import print.io.beans.response.PlaceOrderResponse;
import print.io.beans.response.PriceEstimateResponse;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.beans.response.ShippingPricesResponse;
import print.io.beans.response.UserInfoResponse;
import print.io.beans.response.ValidateAddressResponse;
import print.io.beans.response.VersionResponse;
import print.io.piopublic.Environment;

/**
 * The entire static API exposed for use in making requests to the print.io backend
 */
public class PrintIoApi {

	/**
	 * One static cache is shared by every request made through this class, so its entries outlive
	 * any single activity and clearCache affects all callers at once.
	 */
	private static ProductCache cache = new ProductCache();

	/**
	 * Gets the url to the api based on the config object
	 *
	 * @param config A config object
	 * @return The URL to the api based on the environment set in the config
	 */
	public static String getApiUrl(PIOConfig config) {
		// A null config is allowed and falls back to the live environment; a non-null config must
		// supply an environment, which is used without a check.
		if (config != null) {
			return config.getEnvironment().getAPIUrl();
		}
		return Environment.LIVE.getAPIUrl();
	}

	/**
	 * Build a full api url with params
	 *
	 * @param config The pio config
	 * @param path   The path to follow the url
	 * @return The full url
	 */
	public static String buildUrl(PIOConfig config, String path) {
		return RequestBuilder.buildUrl(config, path);
	}

	/**
	 * Retrieve autocomplete data from passed in query
	 *
	 * @param query Partial location query string
	 */
	public static List<AutocompletePlace> autocompletePlaces(String query, String  userLanguage) {
		// The places come back as the return value rather than through a request handler, so the
		// lookup has finished when this method returns.
		return RequestBuilder.autocompletePlaces(query,userLanguage);
	}

	/**
	 * Clears all cached api responses
	 */
	public static void clearCache() {
		// Acts on the shared static cache, so requests from every caller see the invalidation.
		cache.invalidate();
	}

	/**
	 * Make a request for the product variants for a specific product from the backend
	 *
	 * @param productId      The id of the product to retrieve variants for
	 * @param callback       An activity callback to return the api result and provide request managing
	 * @param handlerMessage A handler message
	 */
	public static void getProductVariants(int productId, ActivityCallback callback, ApiRequest<ProductVariantsResponse> handlerMessage) {
		// A null queue makes the request start through executeAsync instead of being queued.
		getProductVariants(productId, null, callback, handlerMessage);
	}

	/**
	 * Make a request for the product variants for a specific product from the backend
	 *
	 * @param productId      The id of the product to retrieve variants for
	 * @param queue          The queue to communicate with the async thread
	 * @param callback       An activity callback to return the api result and provide request managing
	 * @param handlerMessage A handler message
	 */
	public static void getProductVariants(int productId, RequestQueue queue, ActivityCallback callback, ApiRequest<ProductVariantsResponse> handlerMessage) {
		// The "getProductVariants" tag lets the caller tell these results apart from other
		// requests.
		sendProductVariantsRequest(productId, queue, callback, "getProductVariants", handlerMessage);
	}

	/**
	 * Initialize and send a product variants request call
	 *
	 * @param productId       The id of the product to retrieve variants for
	 * @param queue           The queue to communicate with the async thread
	 * @param callback        An activity callback to return the api result and provide request managing
	 * @param tag             A tag to trigger the method caller to execute a specific action
	 * @param handlerMessage  A handler message
	 */
	private static void sendProductVariantsRequest(int productId, RequestQueue queue, ActivityCallback callback, String tag, ApiRequest<ProductVariantsResponse> handlerMessage) {
		// callback must be non-null here, because its client id, secret, locale and live flag are
		// read immediately.
		handlerMessage.setRequestManager(callback);
		ApiCall variantsCall = RequestBuilder.buildProductVariantsCall(
				productId,
				callback.getClientId(),
				callback.getClientSecret(),
				callback.getLocale(),
				callback.isLive(),
				handlerMessage);
		// Passing the product id lets executeRequest attach the cache entry for this product and
		// environment.
		executeRequest(variantsCall, productId, queue, callback, tag, handlerMessage);
	}

	/**
	 * Enact an api request call
	 *
	 * @param apiCall         the call that will make the request
	 * @param productId       The base product id to cache
	 * @param queue           The queue to communicate with the async thread
	 * @param callback        An activity callback to return the api result and provide request managing
	 * @param tag             A tag to trigger the method caller to execute a specific action
	 * @param handlerMessage  A handler message
	 */
	private static void executeRequest(ApiCall apiCall, int productId, RequestQueue queue, ActivityCallback callback, String tag, ApiRequest<ProductVariantsResponse> handlerMessage) {
		// Every field is set before dispatch, so the request already carries its tag, manager,
		// runnable, method and cache when it is queued or started.
		handlerMessage.setTag(tag);
		handlerMessage.setRequestManager(callback);
		handlerMessage.setRunnable(apiCall);
		// The method is fixed to PRODUCT_VARIANTS, so this helper serves variant requests only.
		handlerMessage.setMethod(ApiMethod.PRODUCT_VARIANTS);
		// Cache entries here are keyed by both product id and live flag, so live and test
		// responses for one product stay apart.
		handlerMessage.setCache(cache.getProductVariants(productId, callback.isLive()));
		// A supplied queue takes over dispatch; otherwise the request starts on its own through
		// executeAsync.
		if (queue != null) {
			queue.addRequest(handlerMessage);
		} else {
			handlerMessage.executeAsync();
		}
	}

	/**
	 * Make a request for the version of the API we are talking to
	 *
	 * @param handlerMessage A handler message
	 */
	public static void getVersion(ApiRequest<VersionResponse> handlerMessage) {
		// Version requests have no request manager, no cache entry and no queue option; they
		// always start through executeAsync.
		handlerMessage.setTag("getVersion");
		handlerMessage.setRequestManager((ActivityCallback) null);
		handlerMessage.setMethod(ApiMethod.VERSION);
		handlerMessage.setRunnable(RequestBuilder.buildVersionCall(handlerMessage));
		handlerMessage.executeAsync();
	}

	/**
	 * Fetches all products into the cache if they are not already cached
	 *
	 * @param callback an ActivityCallback to return the api result and provide request managing
	 */
	public static void cacheAllProducts(ActivityCallback callback) {
		//Check for cached information
		if (!cache.getAllProducts(callback.isLive()).isValid()) {
			// Runs only when the cached product list for the callback's environment is invalid.
			// The fetch is synchronous, and its result goes to an EmptyResponseHandler rather than
			// back to the caller.
			fetchProducts(true, null, callback, "cacheAllProducts", new EmptyResponseHandler());
		}
	}

	/**
	 * Make a request for all the available products from the backend
	 *
	 * @param callback a callback for when the data is ready
	 */
	public static void getAllProducts(ActivityCallback callback, ApiRequest<ProductsResponse> handlerMessage) {
		// No queue is given, so the non-synchronous path dispatches through executeAsync.
		fetchProducts(false, null, callback, "getAllProducts", handlerMessage);
	}

	/**
	 * Make a request for all the available products from the backend
	 *
	 * @param queue          the queue to communicate with the async thread
	 * @param callback       an activity callback to return the api result and provide request managing
	 * @param handlerMessage a handler message
	 */
	public static void getAllProducts(RequestQueue queue, ActivityCallback callback, ApiRequest<ProductsResponse> handlerMessage) {
		// Same as the queue-less overload, but a non-null queue takes over dispatch.
		fetchProducts(false, queue, callback, "getAllProducts", handlerMessage);
	}

	/**
	 * Make a request for the product build info for a specific product from the backend
	 *
	 * @param productId      The id of the product to retrieve build info for
	 * @param callback       a callback for when the data is ready
	 * @param handlerMessage a handler message
	 */
	public static void getProductBuildInfo(String productId, ActivityCallback callback, ApiRequest<ProductBuildInfoResponse> handlerMessage) {
		// Delegates with a null queue, so the request starts through executeAsync.
		getProductBuildInfo(productId, null, callback, handlerMessage);
	}

	/**
	 * Make a request for the product build info for a specific product from the backend
	 *
	 * @param productId      The id of the product to retrieve build info for
	 * @param queue          the queue to communicate with the async thread
	 * @param callback       an activity callback to return the api result and provide request managing
	 * @param handlerMessage a handler message
	 */
	public static void getProductBuildInfo(String productId, RequestQueue queue, ActivityCallback callback, ApiRequest<ProductBuildInfoResponse> handlerMessage) {
		// Unlike variants, the build info cache entry is keyed by product id alone, not by the
		// live flag.
		handlerMessage.setTag("getProductBuildInfo");
		handlerMessage.setRequestManager(callback);
		handlerMessage.setMethod(ApiMethod.PRODUCT_BUILD_INFO);
		handlerMessage.setCache(cache.getProductBuildInfo(productId));
		// callback must be non-null here, because its locale is read while the call is built.
		handlerMessage.setRunnable(RequestBuilder.buildProductBuildInfoCall(productId, callback.getLocale(), handlerMessage));
		if (queue != null) {
			queue.addRequest(handlerMessage);
		} else {
			handlerMessage.executeAsync();
		}
	}

	/**
	 * Make a request to the backend to validate a payment
	 *
	 * @param callback       an activity callback to return the api result and provide request managing
	 * @param handlerMessage a handler message
	 */
	public static void getPaymentValidation(String paymentId, String clientToken, ActivityCallback callback, ApiRequest<PaymentValidationResponse> handlerMessage) {
		// Payment validation is never cached or queued and always starts through executeAsync; the
		// callback is only stored, never read, in this method.
		handlerMessage.setTag("getPaymentValidation");
		handlerMessage.setRequestManager(callback);
		handlerMessage.setMethod(ApiMethod.PAYMENT_VALIDATION);
		handlerMessage.setRunnable(RequestBuilder.buildPaymentValidationCall(paymentId, clientToken, handlerMessage));
		handlerMessage.executeAsync();
	}

	/**
	 * Make a request to the backend to perform a currency conversion on an amount given in a source currency
	 *
	 * @param amountToConvert The given amount expressed in the source currency
	 * @param from            The currency code for the base currency (e.g. USD)
	 * @param to              The currency code of the currency to be converted to (e.g. USD)
	 * @param callback        An activity callback to return the api result and provide request managing
	 * @param handlerMessage  A handler message
	 */
	public static void convertCurrency(String amountToConvert, String from, String to, ActivityCallback callback,
									   ApiRequest<ConvertedCurrencyResponse> handlerMessage) {
		// Delegates with a null queue, so the conversion starts through executeAsync.
		convertCurrency(amountToConvert, from, to, null, callback, handlerMessage);
	}

	/**
	 * Make a request to the backend to perform a currency conversion on an amount given in a source currency
	 *
	 * @param amountToConvert           The given amount expressed in the source currency
	 * @param from                      The currency code for the base currency (e.g. USD)
	 * @param to                        The currency code of the currency to be converted to (e.g. USD)
	 * @param queue                     {@link RequestQueue} - the queue to communicate with the async thread.
	 *                                  Use null for default queue
	 * @param callback                  An activity callback to return the api result and provide request managing
	 * @param convertCurrencyApiRequest Api request being made
	 */
	public static void convertCurrency(String amountToConvert, String from, String to, RequestQueue queue, ActivityCallback callback,
									   ApiRequest<ConvertedCurrencyResponse> convertCurrencyApiRequest) {
		// No cache entry is attached to conversions; each call builds a fresh request from the
		// amount and both currency codes.
		convertCurrencyApiRequest.setTag("convertCurrency");
		convertCurrencyApiRequest.setRequestManager(callback);
		convertCurrencyApiRequest.setMethod(ApiMethod.CONVERT_CURRENCY);
		convertCurrencyApiRequest.setRunnable(RequestBuilder.buildConvertCurrencyCall(amountToConvert, from, to, convertCurrencyApiRequest));
		if (queue != null) {
			queue.addRequest(convertCurrencyApiRequest);
		} else {
			convertCurrencyApiRequest.executeAsync();
		}
	}

	/**
	 * Compacts and sends event information to the backend for event tracking
	 *
	 * @param config    A config object
	 * @param eventType The type of event
	 * @param data      The data to send about the event
	 */
	public static void reportEvent(PIOConfig config, int eventType, String data) {
		// Events go straight to EventReporter with no request handler, so no result or error comes
		// back to the caller.
		EventReporter.report(RequestBuilder.buildEvent(config, eventType, data));
	}

	/**
	 * Request for a user to validate their address information
	 *
	 * @param address        An address object with user set fields
	 * @param callback       An activity callback to return the api result and provide request managing
	 * @param handlerMessage A handler message
	 */
	public static void validateAddress(Address address, ActivityCallback callback, ApiRequest<ValidateAddressResponse> handlerMessage) {
		// Address validation attaches no cache entry, has no queue option and always starts
		// through executeAsync.
		handlerMessage.setTag("validateAddress");
		handlerMessage.setRequestManager(callback);
		handlerMessage.setMethod(ApiMethod.VALIDATE_ADDRESS);
		handlerMessage.setRunnable(RequestBuilder.buildValidateAddressCall(address, handlerMessage));
		handlerMessage.executeAsync();
	}

	/**
	 * Request to obtain a price estimate from order data
	 *
	 * @param order          An order object filled with necessary order information
	 * @param callback       An activity callback to return the api result and provide request managing
	 * @param handlerMessage A handler message
	 */
	public static void priceEstimate(Order order, ActivityCallback callback, ApiRequest<PriceEstimateResponse> handlerMessage) {
		// Delegates with a null queue, so the estimate starts through executeAsync.
		priceEstimate(order, null, callback, handlerMessage);
	}

	/**
	 * Request to obtain a price estimate from order data
	 *
	 * @param order          An order object filled with necessary order information
	 * @param queue          the queue to communicate with the async thread
	 * @param callback       An activity callback to return the api result and provide request managing
	 * @param handlerMessage A handler message
	 */
	public static void priceEstimate(Order order, RequestQueue queue, ActivityCallback callback, ApiRequest<PriceEstimateResponse> handlerMessage) {
		// Price estimates attach no cache entry.
		handlerMessage.setTag("priceEstimate");
		handlerMessage.setRequestManager(callback);
		handlerMessage.setMethod(ApiMethod.PRICE_ESTIMATE);
		handlerMessage.setRunnable(RequestBuilder.buildPriceEstimateCall(order, handlerMessage));
		if (queue != null) {
			queue.addRequest(handlerMessage);
		} else {
			handlerMessage.executeAsync();
		}
	}

	/**
	 * Make a request for the product shipping prices from the backend
	 *
	 * @param request        The request object to be sent to the backend
	 * @param queue          The queue to communicate with the async thread
	 * @param callback       An activity callback to return the api result and provide request managing
	 * @param handlerMessage A handler message
	 */
	public static void getShippingPrices(ShippingPricesRequest request, RequestQueue queue, ActivityCallback callback, ApiRequest<ShippingPricesResponse> handlerMessage) {
		// There is no overload without a queue; pass null to start through executeAsync. No cache
		// entry is attached.
		handlerMessage.setTag("getShippingPrices");
		handlerMessage.setRequestManager(callback);
		handlerMessage.setMethod(ApiMethod.SHIPPING_PRICES);
		handlerMessage.setRunnable(RequestBuilder.buildShippingPricesCall(request, handlerMessage));
		if (queue != null) {
			queue.addRequest(handlerMessage);
		} else {
			handlerMessage.executeAsync();
		}
	}

	/**
	 * Fetch all the products from the backend
	 *
	 * @param synchronous Whether this should be synchronous
	 * @param queue       queue to communicate with the async thread. use null for default queue
	 * @param callback    an activity callback to return the api result and provide request managing
	 * @param tag         a tag to trigger the method caller to execute a specific action
	 */
	private static void fetchProducts(boolean synchronous, RequestQueue queue, ActivityCallback callback, String tag, ApiRequest<ProductsResponse> handlerMessage) {

		// The caller's tag is used as given, so cacheAllProducts and getAllProducts results can be
		// told apart.
		handlerMessage.setTag(tag);
		handlerMessage.setRequestManager(callback);
		handlerMessage.setMethod(ApiMethod.ALL_PRODUCTS);
		// The products cache entry depends only on the live flag, so test and live product lists
		// stay apart.
		handlerMessage.setCache(cache.getAllProducts(callback.isLive()));
		handlerMessage.setRunnable(RequestBuilder.buildProductsCall(
				callback.getClientId(), callback.getClientSecret(), callback.getLocale(),
				callback.isLive(), handlerMessage));

		// A supplied queue wins over the synchronous flag: a queued request is never run through
		// execute() here.
		if (queue != null) {
			queue.addRequest(handlerMessage);
		} else {
			// Only the unqueued path honours synchronous; true calls execute(), false calls
			// executeAsync().
			if (synchronous) {
				handlerMessage.execute();
			} else {
				handlerMessage.executeAsync();
			}
		}
	}

	/**
	 * Build a full web url with params
	 *
	 * @param config The pio config
	 * @param path   The path to follow the url
	 * @return The full url
	 */
	public static String buildWebUrl(PIOConfig config, String path) {
		return RequestBuilder.buildWebUrl(config, path);
	}

	/**
	 * Retrieve a list of all countries including all data about them;
	 * this information is only for the locale set in the callback
	 *
	 * @param callback       An activity callback to return the api result and provide request managing
	 * @param handlerMessage A handler message
	 */
	public static void getAllCountries(ActivityCallback callback, ApiRequest<CountriesResponse> handlerMessage) {
		// Delegates with a null queue, so the request starts through executeAsync.
		getAllCountries(null, callback, handlerMessage);
	}

	/**
	 * Retrieve a list of all countries including all data about them;
	 * this information is only for the locale set in the callback
	 *
	 * @param queue          the queue to communicate with the async thread
	 * @param callback       An activity callback to return the api result and provide request managing
	 * @param handlerMessage A handler message
	 */
	public static void getAllCountries(RequestQueue queue, ActivityCallback callback, ApiRequest<CountriesResponse> handlerMessage) {
		handlerMessage.setTag("getAllCountries");
		handlerMessage.setRequestManager(callback);
		handlerMessage.setMethod(ApiMethod.ALL_COUNTRIES);
		// One countries cache entry is used whatever the locale; the locale only goes into the
		// call that is built.
		handlerMessage.setCache(cache.getAllCountries());
		handlerMessage.setRunnable(RequestBuilder.buildAllCountriesCall(callback.getLocale(), handlerMessage));
		if (queue != null) {
			queue.addRequest(handlerMessage);
		} else {
			handlerMessage.executeAsync();
		}
	}

	/**
	 * Retrieve a list of all currencies including symbols;
	 * this information is only for the locale set in the callback
	 *
	 * @param queue          the queue to communicate with the async thread
	 * @param callback       An activity callback to return the api result and provide request managing
	 * @param handlerMessage A handler message
	 */
	public static void getAllCurrencies(RequestQueue queue, ActivityCallback callback, ApiRequest<CurrenciesResponse> handlerMessage) {
		handlerMessage.setTag("getAllCurrencies");
		handlerMessage.setRequestManager(callback);
		handlerMessage.setMethod(ApiMethod.ALL_CURRENCIES);
		// One currencies cache entry serves every locale; only the built call receives the
		// callback's locale.
		handlerMessage.setCache(cache.getAllCurrencies());
		handlerMessage.setRunnable(RequestBuilder.buildAllCurrenciesCall(callback.getLocale(), handlerMessage));
		if (queue != null) {
			queue.addRequest(handlerMessage);
		} else {
			handlerMessage.executeAsync();
		}
	}

	/**
	 * Make a request for order details
	 *
	 * @param orderId        The print.io order id for the order we are requesting details about
	 * @param callback       An activity callback to return the api result and provide request managing
	 * @param handlerMessage A handler message
	 */
	public static void getOrderDetails(String orderId, ActivityCallback callback, ApiRequest<OrderDetailsResponse> handlerMessage) {
		// Delegates with a null queue, so the request starts through executeAsync.
		getOrderDetails(orderId, null, callback, handlerMessage);
	}

	/**
	 * Make a request for order details
	 *
	 * @param orderId        The print.io order id for the order we are requesting details about
	 * @param queue          the queue to communicate with the async thread
	 * @param callback       An activity callback to return the api result and provide request managing
	 * @param handlerMessage A handler message
	 */
	public static void getOrderDetails(String orderId, RequestQueue queue, ActivityCallback callback, ApiRequest<OrderDetailsResponse> handlerMessage) {
		// Order details attach no cache entry, so each call runs a fresh request.
		handlerMessage.setTag("getOrderDetails");
		handlerMessage.setMethod(ApiMethod.ORDER_DETAILS);
		handlerMessage.setRequestManager(callback);
		handlerMessage.setRunnable(RequestBuilder.buildOrderDetailsCall(orderId, handlerMessage));
		if (queue != null) {
			queue.addRequest(handlerMessage);
		} else {
			handlerMessage.executeAsync();
		}
	}

	/**
	 * Place an order on the backend
	 *
	 * @param order          The order object filled out with all the necessary order data
	 * @param callback       An activity callback to return the api result and provide request managing
	 * @param handlerMessage A handler message
	 */
	public static void placeOrder(Order order, ActivityCallback callback, ApiRequest<PlaceOrderResponse> handlerMessage) {
		// Placing an order never uses a queue or a cache entry and always starts through
		// executeAsync.
		handlerMessage.setTag("placeOrder");
		handlerMessage.setRequestManager(callback);
		handlerMessage.setMethod(ApiMethod.PLACE_ORDER);
		handlerMessage.setRunnable(RequestBuilder.buildPlaceOrderCall(order, handlerMessage));
		handlerMessage.executeAsync();
	}

	/**
	 * Get Google details data for a selected location
	 *
	 * @param placeId        Google data tied to a selected place
	 * @param callback       An activity callback to return the api result and provide request managing
	 * @param handlerMessage A handler message
	 */
	public static void getGooglePlacesDetails(String placeId, ActivityCallback callback, ApiRequest<print.io.beans.Address> handlerMessage) {
		// Same dispatch as placeOrder; the result type is print.io.beans.Address, not the
		// productvariants Address imported above.
		handlerMessage.setTag("getGooglePlacesDetails");
		handlerMessage.setRequestManager(callback);
		handlerMessage.setMethod(ApiMethod.GOOGLE_PLACES_DETAILS);
		handlerMessage.setRunnable(RequestBuilder.buildGooglePlacesDetailsCall(placeId, handlerMessage));
		handlerMessage.executeAsync();
	}

	/**
	 * Get user information
	 *
	 * @param queue          The queue to communicate with the async thread
	 * @param callback       An activity callback to return the api result and provide request managing
	 * @param handlerMessage A handler message
	 */
	public static void getUserInfo(RequestQueue queue, ActivityCallback callback, ApiRequest<UserInfoResponse> handlerMessage) {
		handlerMessage.setTag("getUserInfo");
		handlerMessage.setRequestManager(callback);
		handlerMessage.setMethod(ApiMethod.USER_INFO);
		// One user info cache entry is used whatever the locale; only the built call receives the
		// callback's locale.
		handlerMessage.setCache(cache.getUserInfo());
		handlerMessage.setRunnable(RequestBuilder.buildUserInfoCall(callback.getLocale(), handlerMessage));
		if (queue != null) {
			queue.addRequest(handlerMessage);
		} else {
			handlerMessage.executeAsync();
		}
	}

}
