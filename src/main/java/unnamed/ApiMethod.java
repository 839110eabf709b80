/*
 * Names each print API call and parses its JSON answer into the matching response type. Every
 * constant except GOOGLE_PLACES_DETAILS overrides the package-private parse(JSONObject); the
 * public parse(String) turns the body into a JSONObject and dispatches to that method.
 * GOOGLE_PLACES_DETAILS instead overrides parse(String) and hands the raw body to
 * Address.fromJson, skipping the JSONObject step.
 */
package unnamed;

import org.json.JSONObject;

import print.io.beans.Address;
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

/**
 * The calls of the print API; each parses its own answer.
 */
public enum ApiMethod implements ResponseParser<Object> {
    /**
     * Each constant is the parser for its own call, which is why ApiRequest.setMethod can install
     * the method itself as the request's parser.
     */
    PRODUCT_VARIANTS {
        Object parse(JSONObject json) { return new ProductVariantsResponse(json); }
    },
    VERSION {
        Object parse(JSONObject json) { return new VersionResponse(json); }
    },
    ALL_PRODUCTS {
        Object parse(JSONObject json) { return new ProductsResponse(json); }
    },
    PRODUCT_BUILD_INFO {
        Object parse(JSONObject json) { return new ProductBuildInfoResponse(json); }
    },
    PAYMENT_VALIDATION {
        Object parse(JSONObject json) { return new PaymentValidationResponse(json); }
    },
    CONVERT_CURRENCY {
        Object parse(JSONObject json) { return new ConvertedCurrencyResponse(json); }
    },
    VALIDATE_ADDRESS {
        Object parse(JSONObject json) { return new ValidateAddressResponse(json); }
    },
    PRICE_ESTIMATE {
        Object parse(JSONObject json) { return new PriceEstimateResponse(json); }
    },
    SHIPPING_PRICES {
        Object parse(JSONObject json) { return new ShippingPricesResponse(json); }
    },
    ALL_COUNTRIES {
        Object parse(JSONObject json) { return new CountriesResponse(json); }
    },
    ALL_CURRENCIES {
        Object parse(JSONObject json) { return new CurrenciesResponse(json); }
    },
    ORDER_DETAILS {
        Object parse(JSONObject json) { return new OrderDetailsResponse(json); }
    },
    PLACE_ORDER {
        Object parse(JSONObject json) { return new PlaceOrderResponse(json); }
    },
    GOOGLE_PLACES_DETAILS {
        @Override
        public Object parse(String body) { return Address.fromJson(body); }
    },
    USER_INFO {
        Object parse(JSONObject json) { return new UserInfoResponse(json); }
    };

    /**
     * Throws for any constant without its own override. GOOGLE_PLACES_DETAILS has none but never
     * gets here through parse(String), which it overrides.
     */
    Object parse(JSONObject json) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object parse(String body) throws Exception {
        // A body that is not a JSON object makes the JSONObject constructor throw JSONException,
        // which the throws clause passes to the caller.
        return parse(new JSONObject(body));
    }
}
