/*
 * Parses the product list reply: the shared error fields, then each element of Products built into
 * a Product in array order.
 */
package print.io.beans.response;

import java.util.List;

import org.json.JSONObject;

import print.io.beans.Product;
import unnamed.JsonStringListConverter;

// Keys: HadError, Errors, Products (array of Product)
public class ProductsResponse extends ServerResponse {
	private List<Product> products;

	public ProductsResponse(JSONObject json) {
		super(json);
		products = JsonStringListConverter.toList(json.optJSONArray("Products"), new JsonStringListConverter.Reader<Product>() {
			public Product read(JSONObject json) { return new Product(json); }
		});
	}

	public List<Product> getProducts() {
		return products;
	}
}
