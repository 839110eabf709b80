/*
 * Holds one option name and value, with metric text and an image, read from JSON and written back
 * with the same keys. matches compares two options when variants are filtered.
 */
package print.io.beans.productvariants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One value of a product option, e.g. Name "Wrap Type" with Value "Black Wrap". Keys: Name,
 * Value, CmValue (the metric text, may be blank), ImageUrl.
 */
public class Option {
	private String name;
	private String value;
	private String cmValue;
	private String imageUrl;

	public Option(JSONObject json) {
		name = json.optString("Name");
		value = json.optString("Value");
		cmValue = json.optString("CmValue");
		imageUrl = json.optString("ImageUrl");
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getCmValue() {
		return cmValue;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * True when both name and value match, ignoring case.
	 */
	public boolean matches(Option other) {
		// When an option is built from JSON, both fields come from optString, so neither name nor
		// value is null.
		return name.equalsIgnoreCase(other.name) && value.equalsIgnoreCase(other.value);
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("Name", name);
			json.putOpt("Value", value);
			json.putOpt("CmValue", cmValue);
			json.putOpt("ImageUrl", imageUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String toString() {
		// Formats as name, colon, space and value, for example Wrap Type: Black Wrap.
		return name + ": " + value;
	}
}
