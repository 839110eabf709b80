/*
 * Builds the request body for an order or a price estimate. One factory takes a full shipping
 * address and the other only a country code, and setPayment adds payment details before toJson
 * when the order is placed. toJson always writes the items and drops a null address, payment,
 * currency, country or coupon list.
 */
package print.io.beans.productvariants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonStringListConverter;

/**
 * An order or price estimate request. Keys: Items (array of OrderItem), CouponCodes, ShipToAddress
 * (an Address, absent for a country-only estimate), CountryCode, CurrencyCode, IsOrderTesting,
 * Payment (of a placed order).
 */
public class Order {
	private List<OrderItem> items;
	private List<String> couponCodes;
	private Address shipToAddress;
	private String countryCode;
	private String currencyCode;
	private boolean isOrderTesting;
	private Payment payment;

	/**
	 * Private, so every order goes through a factory that decides whether an address is present.
	 */
	private Order(List<OrderItem> items, List<String> couponCodes, Address shipToAddress, String countryCode,
			String currencyCode, boolean isOrderTesting) {
		this.items = items;
		this.couponCodes = couponCodes;
		this.shipToAddress = shipToAddress;
		this.countryCode = countryCode;
		this.currencyCode = currencyCode;
		this.isOrderTesting = isOrderTesting;
	}

	public static Order createOrder(List<OrderItem> items, List<String> couponCodes, Address shipToAddress,
			String currencyCode, boolean isOrderTesting) {
		// The country code is copied from the address, so the two keys in the JSON agree; the
		// address must not be null.
		return new Order(items, couponCodes, shipToAddress, shipToAddress.getCountryCode(), currencyCode, isOrderTesting);
	}

	public static Order createOrder(List<OrderItem> items, List<String> couponCodes, String countryCode,
			String currencyCode, boolean isOrderTesting) {
		return new Order(items, couponCodes, null, countryCode, currencyCode, isOrderTesting);
	}

	public void setPayment(Payment payment) {
		this.payment = payment;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("Items", JsonStringListConverter.toJsonArray(items, new JsonStringListConverter.Writer<OrderItem>() {
				public JSONObject write(OrderItem item) { return item.toJson(); }
			}));
			json.putOpt("CouponCodes", JsonStringListConverter.toJsonArray(couponCodes));
			// The country-only factory leaves the address null, and putOpt then omits
			// ShipToAddress.
			json.putOpt("ShipToAddress", shipToAddress == null ? null : shipToAddress.toJson());
			json.putOpt("CountryCode", countryCode);
			json.putOpt("CurrencyCode", currencyCode);
			// IsOrderTesting is always written, whether true or false.
			json.put("IsOrderTesting", isOrderTesting);
			json.putOpt("Payment", payment == null ? null : payment.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
