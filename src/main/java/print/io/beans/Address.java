/*
 * Holds a postal address, filled field by field by callers or parsed by fromJson from JSON whose
 * result object lists address components, of which only country, state, city and postal code are
 * used.
 */
package print.io.beans;

import java.util.ArrayList;
import java.util.Iterator;

import com.google.gson.JsonArray;
import unnamed.JsonCodec;
import unnamed.JsonObjectWrapper;
import unnamed.JsonDocumentParser;
import com.google.gson.JsonElement;

public class Address {
	public String firstName;
	public String lastName;
	public String street;
	public String street2;
	public String city;
	public String state;
	public String postalCode;
	public String country;
	public String emailAddress;
	public String phoneNumber;
	public String formattedAddress;

	public static Address fromJson(String jsonString) {
		Address address = new Address();

		JsonDocumentParser p = new JsonDocumentParser();
		JsonObjectWrapper rootObj = (JsonObjectWrapper)p.parse(jsonString);
		JsonObjectWrapper resultObj = rootObj.getObject("result");

		// Each component is deserialized into AddressComponent, whose field names match the JSON
		// keys long_name, short_name and types.
		JsonArray addressComponents = resultObj.getArray("address_components");

		JsonCodec gson = new JsonCodec();

		ArrayList<AddressComponent> components = new ArrayList<AddressComponent>();
		Iterator<JsonElement> iter = addressComponents.iterator();
		while (iter.hasNext()) {
			components.add(gson.deserialize(iter.next(), AddressComponent.class));
		}

		// Each component fills at most one field, tested in the order country, state, city, postal
		// code, and a later component of the same type overwrites an earlier one; types
		// ["locality","political"] with long_name "Springfield" sets city.
		for (AddressComponent component : components) {
			if (component.types.contains("country")) {
				address.country = component.long_name;
			}
			else if (component.types.contains("administrative_area_level_1")) {
				// State alone takes short_name.
				address.state = component.short_name;
			}
			else if (component.types.contains("locality")) {
				address.city = component.long_name;
			}
			else if (component.types.contains("postal_code")) {
				address.postalCode = component.long_name;
			}
		}

		return address;
	}
	
	@Override
	public String toString() {
		// Null fields print as "null": country "Canada", state "ON", no city and postal code "K1A"
		// give "Canada:ON:null:K1A".
		return new StringBuilder(String.valueOf(country)).append(":").append(state).append(":").append(city).append(":").append(postalCode).toString();
	}

	static class AddressComponent {
		public String long_name;
		public String short_name;
		public ArrayList<String> types;

		private AddressComponent() {}
	}
}
