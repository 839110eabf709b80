/*
 * Holds an image URL and the list of places it is used. It is read from JSON and written back with
 * the same keys, so the toJson of a product round-trips it.
 */
package print.io.beans;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonStringListConverter;

/**
 * A product picture from the server (keys Url, Types); Types tells where it is shown, e.g.
 * "AppDetails".
 */
public class ProductImage {
	private String url;
	private List<String> types;

	public ProductImage(JSONObject json) {
		// A missing Url gives an empty string, not null.
		url = json.optString("Url");
		types = JsonStringListConverter.toStringList(json.optJSONArray("Types"));
	}

	public String getUrl() {
		return url;
	}

	public List<String> getTypes() {
		return types;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("Url", url);
			json.putOpt("Types", JsonStringListConverter.toJsonArray(types));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
