/*
 * Parses a submitted order's JSON into an id, a total price, a ship-to address, the shipped items,
 * a discount, coupon codes and the order time, and turns those fields back into a JSON string.
 * Coupon codes may arrive as an array, as a single value, or as both, and are merged into one
 * list. A JSONException ends parsing where it occurs, so every field after that point keeps its
 * default.
 */
package print.io.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.ShipItem;

import unnamed.JsonStringListConverter;

/**
 * Detailed information about a submitted order, such as what items were in the order,
 * the cost, and the shipping address.
 *
 */
public class OrderInfo {
	
	private static final String JSON_COUPON_CODES = "couponCodes";
	private static final String JSON_DISCOUNT_AMOUNT = "discountAmount";
	private static final String JSON_ITEMS = "items";
	private static final String JSON_ORDERED_TIME = "orderedTime";
	private static final String JSON_ORDER_ID = "orderId";
	private static final String JSON_SHIP_TO_ADDRESS = "shipToAddress";
	private static final String JSON_TOTAL_PRICE = "totalPrice";

	private List<String> couponCodes;
	private double discountAmount;
	private List<ShipItem> items;
	
	/** ID of the order */
	private String orderId;
	private long orderedTime;
	private Address shipToAddress;
	private String totalPrice;
	
	public OrderInfo(){}
	
	public OrderInfo(JSONObject json) {
		try {
			orderId = json.optString(JSON_ORDER_ID);
			totalPrice = json.optString(JSON_TOTAL_PRICE);
			// getJSONObject throws when the address is missing, which skips everything after it.
			// In that case items and couponCodes stay null, discountAmount stays 0 and orderedTime
			// stays 0.
			shipToAddress = new Address(json.getJSONObject(JSON_SHIP_TO_ADDRESS));
			items = new ArrayList<ShipItem>();
			JSONArray itemsArray = json.optJSONArray(JSON_ITEMS);
			if(itemsArray != null) {
				int itemCount = itemsArray.length();
				for(int i = 0; i < itemCount; i++) {
					// A non-object element throws here, and the items already added are kept while
					// the rest of the array and all later fields are skipped.
					JSONObject shipItemJson = itemsArray.getJSONObject(i);
					items.add(new ShipItem(shipItemJson));
				}
			}

			// The has check keeps the default 0 when the key is absent, instead of the NaN that
			// optDouble returns for a missing key.
			if(json.has(JSON_DISCOUNT_AMOUNT)) {
				discountAmount = json.optDouble(JSON_DISCOUNT_AMOUNT);
			}
			
			couponCodes = JsonStringListConverter.fromJsonArray(json.optJSONArray(JSON_COUPON_CODES));
			// A single couponCode is appended after any array codes; for example, an array ["A"]
			// plus "B" gives ["A", "B"]. The list is created here if the converter gave null.
			if (json.has("couponCode")) {
				String couponCode = json.optString("couponCode");
				if (couponCodes == null) {
					couponCodes = new ArrayList<String>();
				}
				couponCodes.add(couponCode);
			}

			// Read last with getLong, so a missing time throws only after every other field is
			// set, and leaves the time at 0.
			orderedTime = json.getLong(JSON_ORDERED_TIME);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		
	public List<String> getCouponCodes() {
		return couponCodes;
	}

	public double getDiscountAmount() {
		return discountAmount;
	}

	public List<ShipItem> getItems() {
		return items;
	}

	public String getOrderId() {
		return orderId;
	}

	public long getOrderedTime() {
		return orderedTime;
	}

	public Address getShipToAddress() {
		return shipToAddress;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setCouponCodes(List<String> couponCodes) {
		this.couponCodes = couponCodes;
	}

	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public void setItems(List<ShipItem> items) {
		this.items = items;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderedTime(long orderedTime) {
		this.orderedTime = orderedTime;
	}

	public void setShipToAddress(Address shipToAddress) {
		this.shipToAddress = shipToAddress;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	/**
	 * Returns the JSON text rather than a JSONObject. putOpt skips null values, and the merged
	 * coupon list is written back only under couponCodes.
	 */
	public String toJson() {
		JSONObject json = new JSONObject();

		try {
			json.putOpt(JSON_ORDER_ID, orderId);
			json.putOpt(JSON_TOTAL_PRICE, totalPrice);
			json.putOpt(JSON_SHIP_TO_ADDRESS, shipToAddress != null ? shipToAddress.toJson() : null);
			if(items != null) {
				JSONArray shipItemsArray = new JSONArray();
				for(ShipItem shipItem : items) {
					shipItemsArray.put(shipItem.toJson());
				}
				json.putOpt(JSON_ITEMS, shipItemsArray);
			}
			json.put(JSON_DISCOUNT_AMOUNT, discountAmount);
			json.put(JSON_COUPON_CODES, JsonStringListConverter.toJsonArray(couponCodes));
			json.put(JSON_ORDERED_TIME, orderedTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}
}
