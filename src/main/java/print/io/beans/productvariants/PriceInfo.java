/*
 * Holds one price with its currency code, display string, currency format pattern and digit count,
 * and converts it three ways: from a JSONObject, to a JSONObject via toJson, and through an
 * Android Parcel. The JSON keys are shared constants, so parsing and toJson use the same names.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them. fromJsonObj
 * wraps the JSON constructor with a null fallback, and zeroDollarPrice builds a fixed zero value.
 */
package print.io.beans.productvariants;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceInfo implements Parcelable {
    /**
     * These keys are used both when reading a JSONObject and in toJson, so renaming one changes
     * both the input and the output format.
     */
    private static final String JSON_PRICE = "Price";
    private static final String JSON_CURRENCY_CODE = "CurrencyCode";
    private static final String JSON_FORMATTED_PRICE = "FormattedPrice";
    private static final String JSON_CURRENCY_FORMAT = "CurrencyFormat";
    private static final String JSON_CURRENCY_DIGITS = "CurrencyDigits";

    private double price;
    private String currencyCode;
    private String formattedPrice;
    private String currencyFormat;
    private int currencyDigits;

    public PriceInfo(double price, String currencyCode, String formattedPrice, String currencyFormat, int currencyDigits) {
        this.price = price;
        this.currencyCode = currencyCode;
        this.formattedPrice = formattedPrice;
        this.currencyFormat = currencyFormat;
        this.currencyDigits = currencyDigits;
    }

    /**
     * Missing keys do not fail: optDouble yields NaN, optString yields an empty string and optInt
     * yields 0, so a sparse object still builds an instance.
     */
    public PriceInfo(JSONObject obj) {
        price = obj.optDouble(JSON_PRICE);
        currencyCode = obj.optString(JSON_CURRENCY_CODE);
        formattedPrice = obj.optString(JSON_FORMATTED_PRICE);
        currencyFormat = obj.optString(JSON_CURRENCY_FORMAT);
        currencyDigits = obj.optInt(JSON_CURRENCY_DIGITS);
    }

    /**
     * Must read the same types in the same order that writeToParcel writes them (double, three
     * strings, int); reordering either side shifts every later field.
     */
    public PriceInfo(Parcel in) {
        price = in.readDouble();
        currencyCode = in.readString();
        formattedPrice = in.readString();
        currencyFormat = in.readString();
        currencyDigits = in.readInt();
    }

    public static PriceInfo fromJsonObj(JSONObject obj) {
        return fromJsonObj(obj, null);
    }

    /**
     * A null obj returns defaultPriceInfo unchanged instead of parsing; the one-argument overload
     * passes null here, so it returns null for null input.
     */
    public static PriceInfo fromJsonObj(JSONObject obj, PriceInfo defaultPriceInfo) {
        if (obj != null) {
            return new PriceInfo(obj);
        }

        return defaultPriceInfo;
    }

    public static PriceInfo zeroDollarPrice() {
        // Fixed value: price 0, code USD, display "$0", format "${1}" and 2 currency digits.
        return new PriceInfo(0, "USD", "$0", "${1}", 2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getCurrencyDigits() {
        return currencyDigits;
    }

    public String getCurrencyFormat() {
        return currencyFormat;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setCurrencyCode(String mCurrencyCode) {
        this.currencyCode = mCurrencyCode;
    }

    public void setCurrencyDigits(int mCurrencyDigits) {
        this.currencyDigits = mCurrencyDigits;
    }

    public void setCurrencyFormat(String mCurrencyFormat) {
        this.currencyFormat = mCurrencyFormat;
    }

    public void setFormattedPrice(String mFormattedPrice) {
        this.formattedPrice = mFormattedPrice;
    }

    public void setPrice(double mPrice) {
        this.price = mPrice;
    }

    /**
     * putOpt skips null values, so a null string field leaves its key out instead of writing a
     * JSON null; a JSONException is printed and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.putOpt(JSON_PRICE, price);
            result.putOpt(JSON_CURRENCY_CODE, currencyCode);
            result.putOpt(JSON_FORMATTED_PRICE, formattedPrice);
            result.putOpt(JSON_CURRENCY_FORMAT, currencyFormat);
            result.putOpt(JSON_CURRENCY_DIGITS, currencyDigits);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(price);
        dest.writeString(currencyCode);
        dest.writeString(formattedPrice);
        dest.writeString(currencyFormat);
        dest.writeInt(currencyDigits);
    }

    public static final Creator<PriceInfo> CREATOR = new Creator<PriceInfo>() {
        public PriceInfo createFromParcel(Parcel in) {
            return new PriceInfo(in);
        }

        public PriceInfo[] newArray(int size) {
            return new PriceInfo[size];
        }
    };
}
