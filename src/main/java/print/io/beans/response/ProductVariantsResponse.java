package print.io.beans.response;

import java.util.List;

import org.json.JSONObject;

import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;
import unnamed.JsonStringListConverter;

// Keys: HadError, Errors, ProductVariants (array of ProductVariant), ProductOptions (array of
// ProductOption: the product's options in the order its steps take them)
public class ProductVariantsResponse extends ServerResponse {
	private List<ProductVariant> productVariants;
	private List<ProductOption> productOptions;

	public ProductVariantsResponse(JSONObject json) {
		super(json);
		productVariants = JsonStringListConverter.toList(json.optJSONArray("ProductVariants"), ProductVariant::new);
		productOptions = JsonStringListConverter.toList(json.optJSONArray("ProductOptions"), ProductOption::new);
	}

	public List<ProductVariant> getProductVariants() {
		return productVariants;
	}

	public List<ProductOption> getProductOptions() {
		return productOptions;
	}
}
