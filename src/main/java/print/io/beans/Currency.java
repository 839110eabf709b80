/*
 * Reads and writes the currency JSON used by Country and the preferences. optString turns a
 * missing Code or Format into an empty string. toJsonObject builds the object that Country nests,
 * and toJson turns it into text for storage.
 */
package print.io.beans;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils;

/**
 * A currency from the server (keys Code, Format; Format is a price pattern such as "${1}").
 * toJson writes the same keys, for keeping the chosen currency in the preferences.
 */
public class Currency {
	private String code;
	private String format;

	public Currency(JSONObject json) {
		code = json.optString("Code");
		format = json.optString("Format");
	}

	/**
	 * Returns null for blank or unreadable text.
	 */
	public static Currency fromJson(String json) {
		if (StringUtils.isBlank(json)) {
			return null;
		}
		try {
			return new Currency(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Compares codes ignoring case; returns null when none matches.
	 */
	public static Currency findByCode(List<Currency> currencies, String code) {
		if (currencies != null) {
			for (Currency currency : currencies) {
				// equalsIgnoreCase(null) is false, so a null code returns null.
				if (currency.code.equalsIgnoreCase(code)) {
					return currency;
				}
			}
		}
		return null;
	}

	public String getCode() {
		return code;
	}

	public String getFormat() {
		return format;
	}

	/**
	 * Package-private; Country uses it to nest the currency as an object.
	 */
	JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("Code", code);
			json.putOpt("Format", format);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String toJson() {
		return toJsonObject().toString();
	}
}
