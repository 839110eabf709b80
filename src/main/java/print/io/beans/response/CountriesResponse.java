/*
 * Parses a country list reply. The superclass reads the shared error keys from the same object,
 * then each Countries entry becomes a Country through its JSON constructor.
 */
package print.io.beans.response;

import java.util.List;

import org.json.JSONObject;

import print.io.beans.Country;
import unnamed.JsonStringListConverter;

// Keys: HadError, Errors, Countries (array of Country)
public class CountriesResponse extends ServerResponse {
	private List<Country> countries;

	public CountriesResponse(JSONObject json) {
		super(json);
		countries = JsonStringListConverter.toList(json.optJSONArray("Countries"), new JsonStringListConverter.Reader<Country>() {
			public Country read(JSONObject json) { return new Country(json); }
		});
	}

	public List<Country> getCountries() {
		return countries;
	}
}
