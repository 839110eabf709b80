/*
 * Holds an option name and the values a product offers for it, read from JSON. findByName picks
 * one option from a list by name.
 */
package print.io.beans.productvariants;

import java.util.List;

import org.json.JSONObject;

import unnamed.JsonStringListConverter;

/**
 * A product option with the values it can take. Keys: Name, Values (array of Option).
 */
public class ProductOption {
	private String name;
	private List<Option> values;

	public ProductOption(JSONObject json) {
		name = json.optString("Name");
		// Each entry in Values becomes an Option through its JSON constructor.
		values = JsonStringListConverter.toList(json.optJSONArray("Values"), new JsonStringListConverter.Reader<Option>() {
			public Option read(JSONObject json) { return new Option(json); }
		});
	}

	/**
	 * Compares names ignoring case; returns null when none matches.
	 */
	public static ProductOption findByName(List<ProductOption> options, String name) {
		if (options != null) {
			for (ProductOption option : options) {
				// Stored names come from optString and are never null, so a null argument simply
				// matches nothing; a null list also gives null.
				if (option.name.equalsIgnoreCase(name)) {
					return option;
				}
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public List<Option> getValues() {
		return values;
	}
}
