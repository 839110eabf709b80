package print.io.beans.response;

import java.util.List;

import org.json.JSONObject;

import print.io.beans.productvariants.ProductVariant;
import unnamed.JsonStringListConverter;

// Keys: HadError, Errors, ProductVariants (array of ProductVariant)
public class ProductVariantsResponse extends ServerResponse {
	private List<ProductVariant> productVariants;

	public ProductVariantsResponse(JSONObject json) {
		super(json);
		productVariants = JsonStringListConverter.toList(json.optJSONArray("ProductVariants"), ProductVariant::new);
	}

	public List<ProductVariant> getProductVariants() {
		return productVariants;
	}
}
