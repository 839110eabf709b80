/*
 * Reads a shipping estimate from JSON: whether expedited shipping is possible, estimated days, the
 * vendor's country code and a minimum and maximum price. The key names are kept as constants and
 * read once in the constructor. The getters only return the parsed values.
 */
package print.io.beans.response;

import org.json.JSONObject;

import print.io.beans.productvariants.PriceInfo;

public class ShipPriceEstimateResponse {
    private static final String JSON_CAN_SHIP_EXPEDITED = "CanShipExpedited";
    private static final String JSON_EST_SHIP_DAYS = "EstShipDays";
    private static final String JSON_VENDOR_COUNTRY_CODE = "VendorCountryCode";
    private static final String JSON_MAX_PRICE = "MaxPrice";
    private static final String JSON_MIN_PRICE = "MinPrice";
    private boolean canShipExpedited;
    private int estShipDays;
    private String vendorCountryCode;
    private PriceInfo maxPrice;
    private PriceInfo minPrice;
    
    public ShipPriceEstimateResponse(JSONObject json) {
        this.canShipExpedited = json.optBoolean(JSON_CAN_SHIP_EXPEDITED);
        // A missing or non-numeric EstShipDays gives 0, so 0 can mean either no value or same-day.
        this.estShipDays = json.optInt(JSON_EST_SHIP_DAYS);
        this.vendorCountryCode = json.optString(JSON_VENDOR_COUNTRY_CODE);
        // optJSONObject yields null when the key is absent or not an object, and that null is
        // passed straight to PriceInfo.fromJsonObj.
        this.maxPrice = PriceInfo.fromJsonObj(json.optJSONObject(JSON_MAX_PRICE));
        this.minPrice = PriceInfo.fromJsonObj(json.optJSONObject(JSON_MIN_PRICE));
    }

    public int getEstShipDays() {
        return estShipDays;
    }
    
    public PriceInfo getMaxPrice() {
        return maxPrice;
    }
    
    public PriceInfo getMinPrice() {
        return minPrice;
    }
    
    public String getVendorCountryCode() {
        return vendorCountryCode;
    }
    
    public boolean isCanShipExpedited() {
        return canShipExpedited;
    }

}
