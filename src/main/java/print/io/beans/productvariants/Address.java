/*
 * Holds a shipping address with contact details, built either from separate fields or from JSON.
 * It serializes to the same keys for the server, for saved orders and for parcelling through
 * JsonParcelable. Only the street line, city, state and postal code can change after construction,
 * through their setters. A field left null in the field constructor is skipped by toJson, and
 * reading that JSON back gives an empty string for it instead.
 */
package print.io.beans.productvariants;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.JsonParcelable;

/**
 * A shipping address. Keys: FirstName, LastName, Line1, Line2, City, State, CountryCode,
 * PostalCode, IsBusiness, Phone, Email; the same JSON is sent to the server, kept in saved orders
 * and used for parcelling.
 */
public class Address extends JsonParcelable {
	private String firstName;
	private String lastName;
	private String line1;
	private String line2;
	private String city;
	private String state;
	private String countryCode;
	private String postalCode;
	private boolean business;
	private String phone;
	private String email;

	/**
	 * Stores the arguments as given; none of them is checked.
	 */
	public Address(String firstName, String lastName, String line1, String line2, String city, String state,
			String countryCode, String postalCode, boolean business, String phone, String email) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.line1 = line1;
		this.line2 = line2;
		this.city = city;
		this.state = state;
		this.countryCode = countryCode;
		this.postalCode = postalCode;
		this.business = business;
		this.phone = phone;
		this.email = email;
	}

	public Address(JSONObject json) {
		// Every missing text key becomes an empty string, and a missing IsBusiness becomes false.
		this(json.optString("FirstName"), json.optString("LastName"), json.optString("Line1"),
				json.optString("Line2"), json.optString("City"), json.optString("State"),
				json.optString("CountryCode"), json.optString("PostalCode"), json.optBoolean("IsBusiness"),
				json.optString("Phone"), json.optString("Email"));
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getLine1() {
		return line1;
	}

	public String getLine2() {
		return line2;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("FirstName", firstName);
			json.putOpt("LastName", lastName);
			json.putOpt("Line1", line1);
			json.putOpt("Line2", line2);
			json.putOpt("City", city);
			json.putOpt("State", state);
			json.putOpt("CountryCode", countryCode);
			json.putOpt("PostalCode", postalCode);
			// IsBusiness is always written, unlike the text keys, which putOpt drops when they are
			// null.
			json.put("IsBusiness", business);
			json.putOpt("Phone", phone);
			json.putOpt("Email", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public static final Creator<Address> CREATOR = new Creator<Address>() {
		// Rebuilds the address through the JSON constructor from the string that writeToParcel
		// wrote, so the two must stay in step.
		public Address createFromParcel(Parcel in) { return new Address(readJson(in)); }
		public Address[] newArray(int size) { return new Address[size]; }
	};
}
