/*
 * Parses the reply to placing an order into an id, an error flag and, only when that flag is set,
 * a list of error beans.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import print.io.beans.productvariants.Error;

public class PlaceOrderResponse {
    private List<Error> errors;
    private String id;
    private boolean hadError;

    public PlaceOrderResponse(JSONObject obj) {
        this.id = obj.optString("Id");
        this.hadError = obj.optBoolean("HadError");
        // Errors are read only when HadError is true, so getErrors returns null on success and
        // also when the Errors array is absent.
        if (hadError) {
            JSONArray jsonArray = obj.optJSONArray("Errors");
            if (jsonArray != null) {
                int len = jsonArray.length();
                // The capacity is the array length, but the list can end up shorter because
                // entries that are not objects are skipped.
                this.errors = new ArrayList<Error>(len);
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        this.errors.add(new Error(jsonObject));
                    }
                }
            }
        }
    }
    
    public List<Error> getErrors() {
        return errors;
    }
    
    public String getId() {
        return id;
    }
    
    public boolean isHadError() {
        return hadError;
    }
}
