/*
 * Parses the user info reply into the country and currency codes, after the shared error fields.
 */
package print.io.beans.response;

import org.json.JSONObject;

// Keys: HadError, Errors, CountryCode, CurrencyCode (the user's country and currency, guessed by the server)
public class UserInfoResponse extends ServerResponse {
	private String countryCode;
	private String currencyCode;

	public UserInfoResponse(JSONObject json) {
		super(json);
		// optString yields an empty string, not null, when a code is missing.
		countryCode = json.optString("CountryCode");
		currencyCode = json.optString("CurrencyCode");
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}
}
