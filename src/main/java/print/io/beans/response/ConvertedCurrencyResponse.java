/*
 * Copies a currency-converted price out of a JSON object into fields that only the constructor
 * sets, so each getter returns exactly what was parsed.
 */
package print.io.beans.response;

import org.json.JSONObject;

public class ConvertedCurrencyResponse {
    private String currencyCode;
    private int currencyDigits;
    private String currencyFormat;
    private String formattedPrice;
    private double price;

    public ConvertedCurrencyResponse(JSONObject obj) {
        // Absent string keys become empty strings rather than null, and an absent digit count
        // becomes 0.
        this.currencyCode = obj.optString("CurrencyCode");
        this.currencyFormat = obj.optString("CurrencyFormat");
        this.formattedPrice = obj.optString("FormattedPrice");
        this.currencyDigits = obj.optInt("currencyDigits");
        // An absent or non-numeric Price gives NaN, not 0.
        this.price = obj.optDouble("Price");
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public int getCurrencyDigits() {
        return this.currencyDigits;
    }

    public String getCurrencyFormat() {
        return this.currencyFormat;
    }

    public String getFormattedPrice() {
        return this.formattedPrice;
    }

    public double getPrice() {
        return this.price;
    }
}
