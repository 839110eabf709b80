/*
 * Keeps one JSON array string under a preference key; saveOrder puts the new order in front, so
 * getOrders returns newest first.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.OrderInfo;

/** The orders placed from this device, newest first, kept in the preferences. */
public class OrderHistory {

	private static final String KEY = "PAST_ORDERS";

	public static List<OrderInfo> getOrders(Context context) {
		try {
			// A missing key reads as an empty array.
			return JsonStringListConverter.toList(new JSONArray(Utils.getPreferences(context).getString(KEY, "[]")), new JsonStringListConverter.Reader<OrderInfo>() {
				public OrderInfo read(JSONObject json) { return new OrderInfo(json); }
			});
		} catch (JSONException e) {
			// Unparsable stored data gives an empty list instead of an exception.
			e.printStackTrace();
			return new ArrayList<OrderInfo>();
		}
	}

	/**
	 * synchronized, so two saves cannot both read the old array and lose one order.
	 */
	public static synchronized void saveOrder(Context context, OrderInfo order) {
		try {
			JSONArray past = new JSONArray(Utils.getPreferences(context).getString(KEY, "[]"));
			// New order first, then the old ones in their order: stored [B, A] plus C becomes [C,
			// B, A].
			JSONArray saved = new JSONArray().put(new JSONObject(order.toJson()));
			for (int i = 0; i < past.length(); i++) {
				saved.put(past.get(i));
			}
			// commit writes synchronously before the method returns.
			Utils.getPreferences(context).edit().putString(KEY, saved.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
