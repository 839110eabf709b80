package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import print.io.beans.productvariants.Address;

/** The shipping addresses saved on this device, kept in the preferences. */
public class AddressStorage {

	private static final String KEY = "SHIPPING_ADDRESSES";

	public static List<Address> load(Context context) {
		List<Address> addresses = new ArrayList<Address>();
		try {
			JSONArray saved = new JSONArray(Utils.getPreferences(context).getString(KEY, "[]"));
			for (int i = 0; i < saved.length(); i++) {
				addresses.add(new Address(saved.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addresses;
	}

	public static List<Address> getAddresses(Context context) {
		return load(context);
	}

	public static synchronized void save(Context context, List<Address> addresses) {
		JSONArray saved = new JSONArray();
		for (Address address : addresses) {
			saved.put(address.toJson());
		}
		Utils.getPreferences(context).edit().putString(KEY, saved.toString()).commit();
	}
}
