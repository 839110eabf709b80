/*
 * Collects a destination (postal code, country, state), a currency, a language and a list of
 * SKU/quantity pairs, and serialises them to a JSONObject via toJson. The create factory is the
 * bridge from cart contents: it turns each cart item into a SkuQuantityPair and takes the
 * destination from an Address. toJson then nests each pair's own toJson output under an "Items"
 * array.
 */
package print.io.beans.productvariants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.cart.CartItem;

public class ShippingPricesRequest {
    private String shipToPostalCode;
    private String shipToCountry;
    private String shipToState;
    private String currencyCode;
    private String languageCode;
    private List<SkuQuantityPair> items;

    public ShippingPricesRequest(String shipToPostalCode, String shipToCountry, String shipToState, String currencyCode, String languageCode,
                                 List<SkuQuantityPair> items) {
        this.shipToPostalCode = shipToPostalCode;
        this.shipToCountry = shipToCountry;
        this.shipToState = shipToState;
        this.currencyCode = currencyCode;
        this.languageCode = languageCode;
        this.items = items;
    }

    /**
     * cartItems and address must be non-null. Pairs keep the cart's order, one per item, and
     * nothing is merged: a cart of three items with quantities 1, 2 and 1 yields three pairs with
     * those quantities even when two share a SKU.
     */
    public static ShippingPricesRequest create(final List<CartItem> cartItems, final Address address, final String currencyCode, final String languageCode) {
        // Presized to the cart size because exactly one pair is added per item.
        List<SkuQuantityPair> skuQuantityPairs = new ArrayList<SkuQuantityPair>(cartItems.size());

        for (final CartItem item : cartItems) {
            skuQuantityPairs.add(new SkuQuantityPair(item.getProductVariant().getSku(), item.getQuantity()));
        }

        return new ShippingPricesRequest(address.getPostalCode(), address.getCountryCode(), address.getState(), currencyCode, languageCode, skuQuantityPairs);
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public List<SkuQuantityPair> getItems() {
        return items;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getShipToCountry() {
        return shipToCountry;
    }

    public String getShipToPostalCode() {
        return shipToPostalCode;
    }

    public String getShipToState() {
        return shipToState;
    }

    public void setCurrencyCode(String mCurrencyCode) {
        this.currencyCode = mCurrencyCode;
    }

    public void setItems(List<SkuQuantityPair> mItems) {
        this.items = mItems;
    }

    public void setLanguageCode(String mLanguageCode) {
        this.languageCode = mLanguageCode;
    }

    public void setShipToCountry(String mShipToCountry) {
        this.shipToCountry = mShipToCountry;
    }

    public void setShipToPostalCode(String mShipToPostalCode) {
        this.shipToPostalCode = mShipToPostalCode;
    }

    public void setShipToState(String mShipToState) {
        this.shipToState = mShipToState;
    }

    /**
     * put with a null value removes the key, so null fields are simply absent from the result.
     * items must not be null, since the loop would throw a NullPointerException that the
     * JSONException handler does not catch.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("ShipToPostalCode", shipToPostalCode);
            result.put("ShipToCountry", shipToCountry);
            result.put("ShipToState", shipToState);
            result.put("CurrencyCode", currencyCode);
            result.put("LanguageCode", languageCode);

            final JSONArray jsonArray = new JSONArray();
            for (SkuQuantityPair pair : items) {
                jsonArray.put(pair.toJson());
            }

            result.put("Items", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
