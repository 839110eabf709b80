/*
 * Reply of a payment check, read only for the shared HadError and Errors fields.
 */
package print.io.beans.response;

import org.json.JSONObject;

// Keys: HadError, Errors
public class PaymentValidationResponse extends ServerResponse {

	public PaymentValidationResponse(JSONObject json) {
		super(json);
	}
}
