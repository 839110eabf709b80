/*
 * Turns an autocomplete JSON response into a list of places by deserializing each element of its
 * predictions array into description, reference and terms.
 */
package print.io.beans;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import unnamed.JsonCodec;
import unnamed.JsonObjectWrapper;
import unnamed.JsonDocumentParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

public class AutocompletePlace {

	public String description;
	public String reference;
	public Term[] terms;

	/**
	 * Returns null instead of throwing when JsonParseException is raised, and an empty list when
	 * predictions is empty; the list is presized to the prediction count.
	 */
	public static List<AutocompletePlace> parseJsonList(String responseString) {
		List<AutocompletePlace> result = null;

		try {		
			JsonCodec gson = new JsonCodec();
			JsonDocumentParser p = new JsonDocumentParser();
			JsonObjectWrapper rootJsonObject = (JsonObjectWrapper)p.parse(responseString);

			JsonArray jsonPlacesList = rootJsonObject.getArray("predictions");

			result = new ArrayList<AutocompletePlace>(jsonPlacesList.size());

            for(JsonElement jsonPlaceElement : jsonPlacesList){
				result.add(gson.deserialize(jsonPlaceElement, AutocompletePlace.class));
			}
		}
		catch (JsonParseException e) {e.printStackTrace(); result = null; }

		return result;
	}

	public static class Term {
		public String value;
	}
}
