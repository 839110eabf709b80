/*
 * Moves between org.json arrays and Java lists, either of strings or of items mapped through a
 * Reader or a Writer. Null handling differs by method. fromJsonArray and both toJsonArray methods
 * keep null as null, while toStringList and toList turn null into an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts between org.json arrays and lists: of strings, and of beans read with their JSONObject
 * constructor and written with their toJson.
 */
public class JsonStringListConverter {

	public interface Reader<T> {
		T read(JSONObject json);
	}

	public interface Writer<T> {
		JSONObject write(T item);
	}

	/**
	 * Returns null for a null array.
	 */
	public static List<String> fromJsonArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<String> result = new ArrayList<String>(array.length());
		for (int i = 0; i < array.length(); i++) {
			// optString gives text for any kind of entry instead of throwing on entries that are
			// not strings.
			result.add(array.optString(i));
		}
		return result;
	}

	/**
	 * Returns an empty list for a null array.
	 */
	public static List<String> toStringList(JSONArray array) {
		return array == null ? new ArrayList<String>() : fromJsonArray(array);
	}

	/**
	 * Returns null for a null list.
	 */
	public static JSONArray toJsonArray(List<String> list) {
		return list == null ? null : new JSONArray(list);
	}

	/**
	 * Entries that are not objects are skipped; a null array gives an empty list.
	 */
	public static <T> List<T> toList(JSONArray array, Reader<T> reader) {
		List<T> result = new ArrayList<T>(array == null ? 0 : array.length());
		// The null check in the loop condition lets a null array fall through to the empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			if (json != null) {
				result.add(reader.read(json));
			}
		}
		return result;
	}

	/**
	 * Returns null for a null list.
	 */
	public static <T> JSONArray toJsonArray(List<T> list, Writer<T> writer) {
		if (list == null) {
			return null;
		}
		JSONArray result = new JSONArray();
		for (T item : list) {
			// Items are appended in list order, one Writer result each.
			result.put(writer.write(item));
		}
		return result;
	}
}
