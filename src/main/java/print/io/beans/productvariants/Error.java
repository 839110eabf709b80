/*
 * Holds one validation error read from JSON: the message, the property it concerns and the value
 * that was tried, each an empty string when its key is absent.
 */
package print.io.beans.productvariants;

import org.json.JSONObject;

public class Error {

	private String errorMessage;
	private String propertyName;
	private String attemptedValue;
	
	public Error(JSONObject errorJson){
		this.errorMessage = errorJson.optString("ErrorMessage");
		this.propertyName = errorJson.optString("PropertyName");
		this.attemptedValue = errorJson.optString("AttemptedValue");	
		
	}
	public String getAttemptedValue() {
		return attemptedValue;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public String getPropertyName() {
		return propertyName;
	}
	
	
	
	
}
