/*
 * Parses a shipping prices reply into an error flag, an optional error list and a list of ship
 * items. Errors are read only when the flag is set, but Result is read in every case. So a reply
 * can carry both errors and items.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import print.io.beans.productvariants.Error;
import print.io.beans.productvariants.ShipItem;

public class ShippingPricesResponse {
    private static final String JSON_RESULT = "Result";
    private List<Error> errors;
    private List<ShipItem> result;
    private boolean hadError;

    public ShippingPricesResponse(JSONObject object) {
        this.hadError = object.optBoolean("HadError");
        // errors stays null when HadError is false or the Errors array is absent.
        if (hadError) {
            JSONArray jsonArray = object.optJSONArray("Errors");
            if (jsonArray != null) {
                int len = jsonArray.length();
                this.errors = new ArrayList<Error>(len);
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        this.errors.add(new Error(jsonObject));
                    }
                }
            }
        }

        // Result is parsed whether or not HadError is set.
        JSONArray jsonArray = object.optJSONArray(JSON_RESULT);
        if (jsonArray != null) {
            int len = jsonArray.length();
            this.result = new ArrayList<ShipItem>(len);
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped silently, so the result can be
                // shorter than the array.
                if (jsonObject != null) {
                    this.result.add(new ShipItem(jsonObject));
                }
            }
        }
        else {
            // Makes result never null, even when Result is missing.
            result = new ArrayList<ShipItem>(0);
        }
    }
    
    public List<Error> getErrors() {
        return errors;
    }

    public List<ShipItem> getResult() {
        return result;
    }

    public boolean isHadError() {
        return hadError;
    }
}
