/*
 * Parses and writes the shipping-country JSON. The constructor reads keys with optString and
 * optJSONObject, so missing keys give empty strings and a null currency instead of exceptions.
 * fromJson wraps the constructor for stored text. toJson writes the same keys back and nests the
 * currency through Currency.toJsonObject.
 */
package print.io.beans;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils;

/**
 * A country that can be shipped to, from the server (keys Code, Name, FlagUrl, Currency; Currency
 * is the country's own currency object). toJson writes the same keys, for keeping the chosen
 * country in the preferences.
 */
public class Country {
	private String code;
	private String name;
	private String flagUrl;
	private Currency currency;

	public Country(JSONObject json) {
		code = json.optString("Code");
		name = json.optString("Name");
		flagUrl = json.optString("FlagUrl");
		JSONObject currencyJson = json.optJSONObject("Currency");
		// A missing or non-object Currency key leaves the currency null.
		currency = currencyJson == null ? null : new Currency(currencyJson);
	}

	/**
	 * Returns null for blank or unreadable text.
	 */
	public static Country fromJson(String json) {
		if (StringUtils.isBlank(json)) {
			return null;
		}
		try {
			return new Country(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Compares codes ignoring case; returns null when none matches.
	 */
	public static Country findByCode(List<Country> countries, String code) {
		if (countries != null) {
			for (Country country : countries) {
				// Called on each element's code, so a null code argument matches nothing.
				if (country.code.equalsIgnoreCase(code)) {
					return country;
				}
			}
		}
		return null;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getFlagUrl() {
		return flagUrl;
	}

	public Currency getCurrency() {
		return currency;
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("Code", code);
			json.putOpt("Name", name);
			json.putOpt("FlagUrl", flagUrl);
			// putOpt skips null values, so a country without a currency is written without the
			// Currency key.
			json.putOpt("Currency", currency == null ? null : currency.toJsonObject());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
