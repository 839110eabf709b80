/*
 * Parses a currency list reply. The superclass reads the shared error keys from the same object,
 * then each Currencies entry becomes a Currency through its JSON constructor.
 */
package print.io.beans.response;

import java.util.List;

import org.json.JSONObject;

import print.io.beans.Currency;
import unnamed.JsonStringListConverter;

// Keys: HadError, Errors, Currencies (array of Currency)
public class CurrenciesResponse extends ServerResponse {
	private List<Currency> currencies;

	public CurrenciesResponse(JSONObject json) {
		super(json);
		currencies = JsonStringListConverter.toList(json.optJSONArray("Currencies"), new JsonStringListConverter.Reader<Currency>() {
			public Currency read(JSONObject json) { return new Currency(json); }
		});
	}

	public List<Currency> getCurrencies() {
		return currencies;
	}
}
