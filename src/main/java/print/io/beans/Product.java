/*
 * Holds a catalog product parsed from server JSON and rebuilds the same JSON through toJson, which
 * JsonParcelable uses for parcelling, so the constructor and toJson must keep matching keys. The
 * nested lists of images, info blocks and categories are read and written item by item through
 * JsonStringListConverter, using small reader and writer callbacks. The static helpers search a
 * product list by id or by category id.
 */
package print.io.beans;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.productvariants.PriceInfo;
import unnamed.JsonStringListConverter;

/**
 * A product from the server. Keys: Id, Name, FeaturedImage, GridImage, PriceInfo, RetailPrice,
 * ProductImage, Info, Categories, IsComingSoon, IsFeatured. toJson writes the same keys, so a
 * product kept in a cart item reads back the same; it is parcelled as that JSON.
 */
public class Product extends JsonParcelable {
	private int id;
	private String name;
	private String featuredImage;
	private String gridImage;
	private PriceInfo priceInfo;
	private PriceInfo retailPrice;
	private List<ProductImage> productImage;
	private List<ProductInfo> info;
	private List<ProductCategory> categories;
	private boolean comingSoon;
	private boolean featured;

	public Product(JSONObject json) {
		// Missing keys fall back to org.json defaults: 0 for Id, empty strings for the text fields
		// and false for the two flags.
		id = json.optInt("Id");
		name = json.optString("Name");
		featuredImage = json.optString("FeaturedImage");
		gridImage = json.optString("GridImage");
		// optJSONObject yields null when the key is absent or does not hold an object.
		priceInfo = PriceInfo.fromJsonObj(json.optJSONObject("PriceInfo"));
		retailPrice = PriceInfo.fromJsonObj(json.optJSONObject("RetailPrice"));
		productImage = JsonStringListConverter.toList(json.optJSONArray("ProductImage"), new JsonStringListConverter.Reader<ProductImage>() {
			public ProductImage read(JSONObject json) { return new ProductImage(json); }
		});
		info = JsonStringListConverter.toList(json.optJSONArray("Info"), new JsonStringListConverter.Reader<ProductInfo>() {
			public ProductInfo read(JSONObject json) { return new ProductInfo(json); }
		});
		categories = JsonStringListConverter.toList(json.optJSONArray("Categories"), new JsonStringListConverter.Reader<ProductCategory>() {
			public ProductCategory read(JSONObject json) { return new ProductCategory(json); }
		});
		comingSoon = json.optBoolean("IsComingSoon");
		featured = json.optBoolean("IsFeatured");
	}

	/**
	 * Null in gives null out, so callers can pass optJSONObject results straight through.
	 */
	public static Product fromJsonObj(JSONObject json) {
		return json == null ? null : new Product(json);
	}

	/**
	 * Linear scan that returns the first product with the id, or null when the list is null or has
	 * no match.
	 */
	public static Product findById(List<Product> products, int id) {
		if (products != null) {
			for (Product product : products) {
				if (product.id == id) {
					return product;
				}
			}
		}
		return null;
	}

	/**
	 * Keeps input order. A product matches when any of its categories has the id; a product with
	 * no category list is skipped, because ProductCategory.findById returns null for a null list.
	 */
	public static List<Product> getProductsWithCategory(List<Product> products, int categoryId) {
		List<Product> result = new ArrayList<Product>();
		for (Product product : products) {
			if (ProductCategory.findById(product.categories, categoryId) != null) {
				result.add(product);
			}
		}
		return result;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFeaturedImage() {
		return featuredImage;
	}

	public String getGridImage() {
		return gridImage;
	}

	public PriceInfo getPriceInfo() {
		return priceInfo;
	}

	public PriceInfo getRetailPrice() {
		return retailPrice;
	}

	public List<ProductImage> getProductImage() {
		return productImage;
	}

	public List<ProductInfo> getInfo() {
		return info;
	}

	public List<ProductCategory> getCategories() {
		return categories;
	}

	public boolean isComingSoon() {
		return comingSoon;
	}

	public boolean isFeatured() {
		return featured;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// Fields filled by optString are never null after a JSON read, so putOpt writes them
			// all; only the two price entries can be left out.
			json.put("Id", id);
			json.putOpt("Name", name);
			json.putOpt("FeaturedImage", featuredImage);
			json.putOpt("GridImage", gridImage);
			json.putOpt("PriceInfo", priceInfo == null ? null : priceInfo.toJson());
			json.putOpt("RetailPrice", retailPrice == null ? null : retailPrice.toJson());
			json.put("ProductImage", JsonStringListConverter.toJsonArray(productImage, new JsonStringListConverter.Writer<ProductImage>() {
				public JSONObject write(ProductImage item) { return item.toJson(); }
			}));
			json.put("Info", JsonStringListConverter.toJsonArray(info, new JsonStringListConverter.Writer<ProductInfo>() {
				public JSONObject write(ProductInfo item) { return item.toJson(); }
			}));
			json.put("Categories", JsonStringListConverter.toJsonArray(categories, new JsonStringListConverter.Writer<ProductCategory>() {
				public JSONObject write(ProductCategory item) { return item.toJson(); }
			}));
			json.put("IsComingSoon", comingSoon);
			json.put("IsFeatured", featured);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public static final Creator<Product> CREATOR = new Creator<Product>() {
		// Parses the string written by writeToParcel again, so a parcelled product goes through
		// the same constructor as server data.
		public Product createFromParcel(Parcel in) { return new Product(readJson(in)); }
		public Product[] newArray(int size) { return new Product[size]; }
	};
}
