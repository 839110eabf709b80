/*
 * Parses the reply to an order lookup. The superclass reads the shared error keys, then the order
 * id, the total and the item lines are read into fields. isValidOrderId combines the error flag
 * with a check for a non-blank id.
 */
package print.io.beans.response;

import java.util.List;

import org.json.JSONObject;

import print.io.beans.productvariants.PriceInfo;
import unnamed.JsonStringListConverter;
import unnamed.StringUtils;

// Keys: HadError, Errors, Id, Total (PriceInfo), Items (array of {ProductName, Price (PriceInfo), Status, Quantity})
public class OrderDetailsResponse extends ServerResponse {
	private String id;
	private PriceInfo total;
	private List<OrderItem> items;

	public OrderDetailsResponse(JSONObject json) {
		super(json);
		id = json.optString("Id");
		total = PriceInfo.fromJsonObj(json.optJSONObject("Total"));
		items = JsonStringListConverter.toList(json.optJSONArray("Items"), new JsonStringListConverter.Reader<OrderItem>() {
			public OrderItem read(JSONObject json) { return new OrderItem(json); }
		});
	}

	public String getId() {
		return id;
	}

	/**
	 * False when the server found no order under the id asked for.
	 */
	public boolean isValidOrderId() {
		// A missing Id comes back from optString as an empty string, which is blank, so the order
		// counts as invalid even without an error flag.
		return !isHadError() && StringUtils.isNotBlank(id);
	}

	public PriceInfo getTotal() {
		return total;
	}

	public List<OrderItem> getItems() {
		return items;
	}

	/**
	 * A nested read-only line type, separate from productvariants.OrderItem; inside this file the
	 * name OrderItem refers to this class.
	 */
	public static class OrderItem {
		private String productName;
		private PriceInfo price;
		private String status;
		private int quantity;

		public OrderItem(JSONObject json) {
			productName = json.optString("ProductName");
			price = PriceInfo.fromJsonObj(json.optJSONObject("Price"));
			status = json.optString("Status");
			quantity = json.optInt("Quantity");
		}

		public String getProductName() {
			return productName;
		}

		public PriceInfo getPrice() {
			return price;
		}

		public String getStatus() {
			return status;
		}

		public int getQuantity() {
			return quantity;
		}
	}
}
