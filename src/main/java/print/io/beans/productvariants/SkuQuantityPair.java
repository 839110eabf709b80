/*
 * Pairs a SKU with a quantity and writes them as the "SKU" and "Quantity" keys that
 * ShippingPricesRequest places in its "Items" array.
 */
package print.io.beans.productvariants;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuQuantityPair {
    private int quantity;
    private String sku;

    public SkuQuantityPair(String sku, int quantity) {
        this.sku = sku;
        this.quantity = quantity;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSKU() {
        return sku;
    }

    public void setQuantity(int mQuantity) {
        this.quantity = mQuantity;
    }

    public void setSKU(String mSKU) {
        this.sku = mSKU;
    }

    /**
     * Quantity is always written; a null sku leaves the "SKU" key out because put with a null
     * value removes the mapping.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("SKU", sku);
            result.put("Quantity", quantity);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
