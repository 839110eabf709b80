/*
 * Holds one order line (name, quantity, price, currency, SKU) and converts arrays of them into an
 * org.json array in which every value is stored as a string.
 */
package unnamed;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineItem
{
    private static final String TAG = LineItem.class.getSimpleName();

    private String name;

    private Integer quantity;

    private BigDecimal price;

    private String currency;

    private String sku;

    public LineItem(String name, Integer quantity, BigDecimal price, String currency, String sku)
    {
        this.name = name;
        this.quantity = quantity;
        this.price = price;
        this.currency = currency;
        this.sku = sku;
    }

    /**
     * Returns null for a null array, else one object per item in array order; quantity and price
     * become strings, so both must be non-null, while a null name, currency or sku leaves its key
     * out because accumulate on an absent key stores like put.
     */
    public static JSONArray toJsonArray(LineItem[] lineItems) throws JSONException
    {
        JSONArray json = null;
        if (lineItems != null){
            json = new JSONArray();
            for (LineItem item : lineItems){
                JSONObject jsonItem = new JSONObject();
                jsonItem.accumulate("quantity", Integer.toString(item.quantity));
                jsonItem.accumulate("name", item.name);
                jsonItem.accumulate("price", item.price.toString());
                jsonItem.accumulate("currency", item.currency);
                jsonItem.accumulate("sku", item.sku);
                json.put(jsonItem);
            }
        }
        return json;
    }
}
