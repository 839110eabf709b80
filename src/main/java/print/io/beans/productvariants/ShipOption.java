/*
 * Holds one shipping method of a shipment with its id, name, price and default flag, read from
 * JSON and written back. The helpers pick the default method or look one up by id; that id is what
 * OrderItem sends as ShipCarrierMethodId.
 */
package print.io.beans.productvariants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shipping method for one shipment. Keys: Id (the ship carrier method id of an order item),
 * Name (e.g. "Standard"), Price, IsDefault.
 */
public class ShipOption {
	private int id;
	private String name;
	private PriceInfo price;
	private boolean isDefault;

	public ShipOption(JSONObject json) {
		id = json.optInt("Id");
		name = json.optString("Name");
		price = PriceInfo.fromJsonObj(json.optJSONObject("Price"));
		isDefault = json.optBoolean("IsDefault");
	}

	/**
	 * The option marked default, else the first; null for an empty or null list.
	 */
	public static ShipOption findDefaultOption(List<ShipOption> options) {
		if (options == null || options.isEmpty()) {
			return null;
		}
		// When several options are marked default, the first of them wins; when none is, the first
		// option overall is used.
		for (ShipOption option : options) {
			if (option.isDefault) {
				return option;
			}
		}
		return options.get(0);
	}

	/**
	 * Linear scan that returns null for a null list or an unknown id.
	 */
	public static ShipOption findById(List<ShipOption> options, int id) {
		if (options != null) {
			for (ShipOption option : options) {
				if (option.id == id) {
					return option;
				}
			}
		}
		return null;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public PriceInfo getPrice() {
		return price;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("Id", id);
			json.putOpt("Name", name);
			json.putOpt("Price", price == null ? null : price.toJson());
			json.put("IsDefault", isDefault);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
