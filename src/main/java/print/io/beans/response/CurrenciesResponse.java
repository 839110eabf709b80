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
		currencies = JsonStringListConverter.toList(json.optJSONArray("Currencies"), Currency::new);
	}

	public List<Currency> getCurrencies() {
		return currencies;
	}
}
