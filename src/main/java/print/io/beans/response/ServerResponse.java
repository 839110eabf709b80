/*
 * Holds the error fields every reply shares. Each subclass passes its JSON object up first, so
 * HadError and Errors are read before any reply-specific key.
 */
package print.io.beans.response;

import java.util.List;

import org.json.JSONObject;

import print.io.beans.productvariants.Error;
import unnamed.JsonStringListConverter;

/**
 * What every reply of the API carries, like ShippingPricesResponse: keys HadError and Errors
 * (array of Error).
 */
public abstract class ServerResponse {
	private boolean hadError;
	private List<Error> errors;

	protected ServerResponse(JSONObject json) {
		// A reply without HadError reads as false.
		hadError = json.optBoolean("HadError");
		// Each element of the Errors array becomes an Error bean, in array order.
		errors = JsonStringListConverter.toList(json.optJSONArray("Errors"), new JsonStringListConverter.Reader<Error>() {
			public Error read(JSONObject json) { return new Error(json); }
		});
	}

	public boolean isHadError() {
		return hadError;
	}

	public List<Error> getErrors() {
		return errors;
	}
}
