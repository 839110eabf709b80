/*
 * Holds a category id and name that are parsed from or written to JSON. Identity rests on the id
 * alone, so lists and hash sets treat categories with the same id as one.
 */
package print.io.beans;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product category from the server (keys Id, Name). Two categories are equal when their ids
 * are.
 */
public class ProductCategory {
	private int id;
	private String name;

	public ProductCategory(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public ProductCategory(JSONObject json) {
		this(json.optInt("Id"), json.optString("Name"));
	}

	public static ProductCategory findById(List<ProductCategory> categories, int id) {
		if (categories != null) {
			for (ProductCategory category : categories) {
				if (category.id == id) {
					return category;
				}
			}
		}
		return null;
	}

	/**
	 * Sorts the given list in place in ascending order. Integer.compare avoids the overflow that a
	 * subtraction could hit with ids of opposite sign, and entries with equal ids keep their
	 * order.
	 */
	public static void sortById(List<ProductCategory> categories) {
		Collections.sort(categories, new Comparator<ProductCategory>() {
			@Override
			public int compare(ProductCategory c1, ProductCategory c2) {
				return Integer.compare(c1.id, c2.id);
			}
		});
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("Id", id);
			json.putOpt("Name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public boolean equals(Object o) {
		// The name is ignored, matching hashCode, so two entries with id 3 but different names are
		// equal.
		return o instanceof ProductCategory && ((ProductCategory) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
