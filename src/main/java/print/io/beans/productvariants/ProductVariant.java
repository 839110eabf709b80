/*
 * Holds one buyable variant: its SKU, image limit, price and the option values that define it. It
 * is parsed from JSON and written back with the same keys, so a cart item and a Parcel round-trip
 * it through JsonParcelable. Static helpers find a variant by SKU, check whether a list shares one
 * price, and narrow a list by selected options using Option.matches.
 */
package print.io.beans.productvariants;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.JsonParcelable;

import unnamed.JsonStringListConverter;

/**
 * One buyable variant of a product. Keys: Sku, MaxImages, PriceInfo, Options (array of Option).
 * toJson writes the same keys (a cart item keeps it); it is parcelled as that JSON.
 */
public class ProductVariant extends JsonParcelable {
	private String sku;
	private int maxImages;
	private PriceInfo priceInfo;
	private List<Option> options;

	public ProductVariant(JSONObject json) {
		sku = json.optString("Sku");
		maxImages = json.optInt("MaxImages");
		priceInfo = PriceInfo.fromJsonObj(json.optJSONObject("PriceInfo"));
		options = JsonStringListConverter.toList(json.optJSONArray("Options"), new JsonStringListConverter.Reader<Option>() {
			public Option read(JSONObject json) { return new Option(json); }
		});
	}

	public static ProductVariant findBySku(List<ProductVariant> variants, String sku) {
		if (variants != null) {
			for (ProductVariant variant : variants) {
				// The SKU match is exact and case-sensitive, and the first hit wins.
				if (variant.sku.equals(sku)) {
					return variant;
				}
			}
		}
		return null;
	}

	/**
	 * True when every variant has the price of the first one (also for an empty list).
	 */
	public static boolean haveSamePrice(List<ProductVariant> variants) {
		for (ProductVariant variant : variants) {
			// Each entry is compared to the first, so the first always agrees with itself; every
			// entry must have price info.
			if (variant.priceInfo.getPrice() != variants.get(0).priceInfo.getPrice()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Keeps the variants that have every selected option (matchAll) or at least one of them;
	 * options match by name and value, ignoring case.
	 */
	public static List<ProductVariant> filterProductVariants(List<ProductVariant> variants, List<Option> selected, boolean matchAll) {
		List<ProductVariant> result = new ArrayList<ProductVariant>();
		for (ProductVariant variant : variants) {
			// Counts how many selected options this variant has, each counted at most once because
			// of the break below.
			int matched = 0;
			for (Option wanted : selected) {
				for (Option option : variant.options) {
					if (option.matches(wanted)) {
						matched++;
						break;
					}
				}
			}
			// Example: with size 8x10 and a black wrap selected, a variant that has only the size
			// scores 1, so it is dropped when matchAll needs 2 and kept otherwise. An empty
			// selection keeps every variant under matchAll and none otherwise.
			if (matchAll ? matched == selected.size() : matched > 0) {
				result.add(variant);
			}
		}
		return result;
	}

	public String getSku() {
		return sku;
	}

	public int getMaxImages() {
		return maxImages;
	}

	public PriceInfo getPriceInfo() {
		return priceInfo;
	}

	public List<Option> getOptions() {
		return options;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("Sku", sku);
			json.put("MaxImages", maxImages);
			json.putOpt("PriceInfo", priceInfo == null ? null : priceInfo.toJson());
			json.put("Options", JsonStringListConverter.toJsonArray(options, new JsonStringListConverter.Writer<Option>() {
				public JSONObject write(Option item) { return item.toJson(); }
			}));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public static final Creator<ProductVariant> CREATOR = new Creator<ProductVariant>() {
		// Rebuilds the variant through the JSON constructor from the string that writeToParcel
		// wrote.
		public ProductVariant createFromParcel(Parcel in) { return new ProductVariant(readJson(in)); }
		public ProductVariant[] newArray(int size) { return new ProductVariant[size]; }
	};
}
