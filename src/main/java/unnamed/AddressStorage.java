/*
 * Stores the saved shipping addresses as one JSON array string under a single preferences key,
 * turning it into Address objects on load and back into JSON on save.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.productvariants.Address;

/** The shipping addresses saved on this device, kept in the preferences. */
public class AddressStorage {

	private static final String KEY = "SHIPPING_ADDRESSES";

	public static List<Address> load(Context context) {
		try {
			// When nothing is saved, the default "[]" gives an empty list. A stored string that is
			// not a valid JSON array is logged and also yields an empty list.
			return JsonStringListConverter.toList(new JSONArray(Utils.getPreferences(context).getString(KEY, "[]")), new JsonStringListConverter.Reader<Address>() {
				public Address read(JSONObject json) { return new Address(json); }
			});
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<Address>();
		}
	}

	public static List<Address> getAddresses(Context context) {
		return load(context);
	}

	/**
	 * Synchronized on the class, so two saves do not interleave. commit writes synchronously, so
	 * the caller waits until the preferences are written.
	 */
	public static synchronized void save(Context context, List<Address> addresses) {
		JSONArray saved = JsonStringListConverter.toJsonArray(addresses, new JsonStringListConverter.Writer<Address>() {
			public JSONObject write(Address item) { return item.toJson(); }
		});
		Utils.getPreferences(context).edit().putString(KEY, saved.toString()).commit();
	}
}
