/*
 * Parses the product variants reply. After the shared error fields, it turns the ProductVariants
 * and ProductOptions arrays into two independent lists. A small reader builds each bean from its
 * own JSON object.
 */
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
		// One reader per list maps each array element to its bean, and the list follows the
		// array's order.
		productVariants = JsonStringListConverter.toList(json.optJSONArray("ProductVariants"), new JsonStringListConverter.Reader<ProductVariant>() {
			public ProductVariant read(JSONObject json) { return new ProductVariant(json); }
		});
		productOptions = JsonStringListConverter.toList(json.optJSONArray("ProductOptions"), new JsonStringListConverter.Reader<ProductOption>() {
			public ProductOption read(JSONObject json) { return new ProductOption(json); }
		});
	}

	public List<ProductVariant> getProductVariants() {
		return productVariants;
	}

	public List<ProductOption> getProductOptions() {
		return productOptions;
	}
}
