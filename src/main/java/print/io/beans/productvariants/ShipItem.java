/*
 * Holds one shipment group from a shipping quote: the SKUs that ship together and the methods
 * offered for them, read from JSON and written back. findForSKU maps the SKU of an order item to
 * its group.
 */
package print.io.beans.productvariants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonStringListConverter;

/**
 * One shipment: the SKUs sent together and the ways they can ship. Keys: Skus (array of
 * strings), ShipOptions (array of ShipOption).
 */
public class ShipItem {
	private List<String> skus;
	private List<ShipOption> shipOptions;

	public ShipItem(JSONObject json) {
		skus = JsonStringListConverter.fromJsonArray(json.optJSONArray("Skus"));
		shipOptions = JsonStringListConverter.toList(json.optJSONArray("ShipOptions"), new JsonStringListConverter.Reader<ShipOption>() {
			public ShipOption read(JSONObject json) { return new ShipOption(json); }
		});
	}

	/**
	 * The shipment that holds the SKU, or null.
	 */
	public static ShipItem findForSKU(List<ShipItem> items, String sku) {
		if (items != null) {
			for (ShipItem item : items) {
				// The null check skips groups parsed without a Skus list. contains uses equals, so
				// the match is exact and case-sensitive, and the first group holding the SKU wins.
				if (item.skus != null && item.skus.contains(sku)) {
					return item;
				}
			}
		}
		return null;
	}

	public List<String> getSkus() {
		return skus;
	}

	public List<ShipOption> getShipOptions() {
		return shipOptions;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("Skus", JsonStringListConverter.toJsonArray(skus));
			// ShipOptions is always written with put, while Skus goes through putOpt.
			json.put("ShipOptions", JsonStringListConverter.toJsonArray(shipOptions, new JsonStringListConverter.Writer<ShipOption>() {
				public JSONObject write(ShipOption item) { return item.toJson(); }
			}));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
