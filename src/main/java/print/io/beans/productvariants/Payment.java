/*
 * Carries payment details for an order: a PayPal key, three Braintree-encrypted card fields, a
 * total and a currency code. It is built from explicit values, from a currency code alone, or from
 * JSON, and toJson writes the same keys back. clearPrivateData removes the four credential fields
 * while keeping the amount and currency.
 */
package print.io.beans.productvariants;

import org.json.JSONException;
import org.json.JSONObject;

public class Payment {

	private String payPalPayKey;
	private String braintreeEnryptedCCNumber;
	private String braintreeEnryptedCCExpDate;
	private String braintreeEnryptedCCV;
	/**
	 * -1 marks a total that was never set; it stays -1 when only a currency code is given or when
	 * JSON lacks "Total".
	 */
	private double total = -1;
	private String currencyCode;

	public Payment(String currencyCode){
		this.currencyCode = currencyCode;
	}
	public Payment(String payPalPayKey, String braintreeEnryptedCCNumber,
			String braintreeEnryptedCCExpDate, String braintreeEnryptedCCV,
			double total, String currencyCode) {
		this.payPalPayKey = payPalPayKey;
		this.braintreeEnryptedCCNumber = braintreeEnryptedCCNumber;
		this.braintreeEnryptedCCExpDate = braintreeEnryptedCCExpDate;
		this.braintreeEnryptedCCV = braintreeEnryptedCCV;
		this.total = total;
		this.currencyCode = currencyCode;
	}

	/**
	 * Absent string keys become empty strings, not null.
	 */
	public Payment(JSONObject paymentJson) {
		this.payPalPayKey = paymentJson.optString("PayPalPayKey");
		this.braintreeEnryptedCCNumber = paymentJson
				.optString("BraintreeEncryptedCCNumber");
		this.braintreeEnryptedCCExpDate = paymentJson
				.optString("BraintreeEncryptedCCExpDate");
		this.braintreeEnryptedCCV = paymentJson.optString("BraintreeEncryptedCCV");
		this.total = paymentJson.optDouble("Total", -1);
		this.currencyCode = paymentJson.optString("CurrencyCode");
	}

	/**
	 * Total and currency code are kept. Because org.json's put removes a key when given null,
	 * toJson afterwards omits these four keys.
	 */
	public void clearPrivateData(){

		payPalPayKey = null;
		braintreeEnryptedCCNumber = null;
		braintreeEnryptedCCExpDate = null;
		braintreeEnryptedCCV = null;
	}
	
	public String getBraintreeEnryptedCCExpDate() {
		return braintreeEnryptedCCExpDate;
	}

	public String getBraintreeEnryptedCCNumber() {
		return braintreeEnryptedCCNumber;
	}

	public String getBraintreeEnryptedCCV() {
		return braintreeEnryptedCCV;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getPayPalPayKey() {
		return payPalPayKey;
	}

	public double getTotal() {
		return total;
	}

	public JSONObject toJson() {
		JSONObject retJson = new JSONObject();

		// Null fields are dropped rather than written as JSON null. On a JSONException the trace
		// is printed and the partly filled object is returned.
		try {
			retJson.put("PayPalPayKey", payPalPayKey);

			retJson.put("BraintreeEncryptedCCNumber", braintreeEnryptedCCNumber);
			retJson.put("BraintreeEncryptedCCExpDate",
					braintreeEnryptedCCExpDate);
			retJson.put("BraintreeEncryptedCCV", braintreeEnryptedCCV);
			retJson.put("Total", total);
			retJson.put("CurrencyCode", currencyCode);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retJson;
	}

}
