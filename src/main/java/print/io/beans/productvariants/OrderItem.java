/*
 * Holds one order line for the request body: quantity, SKU, template name and chosen shipping
 * method, plus the uploaded images once setImages is called. Only the shipping method and the
 * images can change after construction.
 */
package print.io.beans.productvariants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonStringListConverter;

/**
 * One line of an order request. Keys: Quantity, Sku, TemplateName, ShipCarrierMethodId (the Id of
 * the chosen ShipOption), Images (array of Image, set after upload).
 */
public class OrderItem {
	private int quantity;
	private String sku;
	private String templateName;
	private int shipCarrierMethodId;
	private List<Image> images;

	public OrderItem(int quantity, String sku, String templateName) {
		// Starts with ship carrier method id 1 until setShipCarrierMethodId replaces it with the
		// id of the chosen ShipOption.
		this(quantity, sku, templateName, 1);
	}

	public OrderItem(int quantity, String sku, String templateName, int shipCarrierMethodId) {
		this.quantity = quantity;
		this.sku = sku;
		this.templateName = templateName;
		this.shipCarrierMethodId = shipCarrierMethodId;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getSku() {
		return sku;
	}

	public String getTemplateName() {
		return templateName;
	}

	public int getShipCarrierMethodId() {
		return shipCarrierMethodId;
	}

	public void setShipCarrierMethodId(int shipCarrierMethodId) {
		this.shipCarrierMethodId = shipCarrierMethodId;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// Quantity and ShipCarrierMethodId are always written, while Sku and TemplateName are
			// dropped when they are null.
			json.put("Quantity", quantity);
			json.putOpt("Sku", sku);
			json.putOpt("TemplateName", templateName);
			json.put("ShipCarrierMethodId", shipCarrierMethodId);
			// images stays null until setImages is called, and putOpt drops the key if the
			// converted value is null.
			json.putOpt("Images", JsonStringListConverter.toJsonArray(images, new JsonStringListConverter.Writer<Image>() {
				public JSONObject write(Image item) { return item.toJson(); }
			}));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
