/*
 * Builds the list of product build options from a JSON reply and can write it back out with
 * toJson. Entries with no space responses or that fail to parse are dropped. The serialized form
 * therefore holds only the kept options, not the whole input.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.producttemplate.ProductBuildOption;

import unnamed.ListUtils;

public class ProductBuildInfoResponse {
    private static final String JSON_OPTIONS = "Options";

    private List<ProductBuildOption> options;

    /**
     * After construction options is never null: it is either filled from the array or empty.
     */
    public ProductBuildInfoResponse(JSONObject obj) {
        JSONArray array = obj.optJSONArray(JSON_OPTIONS);

        if (array != null) {
            options = new ArrayList<ProductBuildOption>(array.length());
            for (int i = 0; i < array.length(); i++) {
                try {
                    // getJSONObject throws for an entry that is not an object; the catch below
                    // prints the trace and the loop goes on, so one bad entry drops only itself.
                    ProductBuildOption ops = new ProductBuildOption(array.getJSONObject(i));

                    // Skip options that have no space responses
                    if (!ListUtils.isNullOrEmpty(ops.getSpaceResponses())) {
                        options.add(ops);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            // Keeps getOptions from returning null when the Options key is missing.
            options = new ArrayList<ProductBuildOption>(0);
        }

    }

    public List<ProductBuildOption> getOptions() {
        return options;
    }

    public JSONObject toJson() {
        JSONObject retVal = new JSONObject();
        
        try {
            if (options != null) {
                JSONArray arr = new JSONArray();
                for (ProductBuildOption pbo : options){
                    // Each option serializes itself, so the output shape follows
                    // ProductBuildOption.toJson.
                    arr.put(pbo.toJson());
                }
                // putOpt stores the array under the same key the constructor reads, so the result
                // can be fed back in.
                retVal.putOpt(JSON_OPTIONS, arr);
            }
            
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

}
