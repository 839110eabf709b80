/*
 * Holds a list of coupon code strings together with a saved-time number, and converts them to and
 * from JSON under the "coupons" and "savedTime" keys. The JSON constructor and the static
 * factories read data in, and toJson/toJsonStr write it out with the same keys, so output fed back
 * through fromJsonStr rebuilds the same values. The factories return null instead of throwing when
 * parsing fails.
 */
package print.io.beans;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonStringListConverter;

public class SavedCoupons {
    private static final String JSON_COUPONS = "coupons";
    private static final String JSON_SAVED_TIME = "savedTime";
    private List<String> coupons;
    private long savedTime;

    public SavedCoupons() {
    }

    /**
     * Missing keys do not throw here: optLong yields 0 when "savedTime" is absent, and
     * optJSONArray yields null for a missing "coupons" key, which is handed to the converter as
     * is.
     */
    public SavedCoupons(JSONObject jsonObject) {
        this.coupons = JsonStringListConverter.fromJsonArray(jsonObject.optJSONArray(JSON_COUPONS));
        this.savedTime = jsonObject.optLong(JSON_SAVED_TIME);
    }

    /**
     * Any exception raised while building the object is swallowed, so callers must check for a
     * null result.
     */
    public static SavedCoupons fromJsonObj(JSONObject jsonObject) {
        SavedCoupons savedCoupons = null;
        try {
            savedCoupons = new SavedCoupons(jsonObject);
        } catch (Exception e) {
        }
        return savedCoupons;
    }

    /**
     * A string that is not valid JSON makes the JSONObject constructor throw; that is caught and
     * null is returned, just as for a failure inside fromJsonObj.
     */
    public static SavedCoupons fromJsonStr(String str) {
        SavedCoupons coupons = null;
        try {
            coupons = fromJsonObj(new JSONObject(str));
        } catch (Exception e) {
        }
        return coupons;
    }

    public List<String> getCoupons() {
        return this.coupons;
    }

    public long getSavedTime() {
        return this.savedTime;
    }

    public void setCoupons(List<String> coupons) {
        this.coupons = coupons;
    }

    public void setSavedTime(long savedTime) {
        this.savedTime = savedTime;
    }

    /**
     * If either put fails, the stack trace is printed and the partly filled object is still
     * returned rather than an error.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSON_SAVED_TIME, this.savedTime);
            jsonObject.put(JSON_COUPONS, JsonStringListConverter.toJsonArray(this.coupons));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String toJsonStr() {
        return toJson().toString();
    }
}
