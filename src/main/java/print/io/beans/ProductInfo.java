/*
 * Holds one details block with its type, text entries and optional key, parsed from JSON and
 * written back with the same keys. countWhereContentType tallies the blocks of one type in a list.
 */
package print.io.beans;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A block of product details from the server (keys ContentType, Content, Key): ContentType "Text"
 * holds paragraphs, "List" holds list entries under an optional Key.
 */
public class ProductInfo {
	private String contentType;
	private String[] content;
	private String key;

	public ProductInfo(JSONObject json) {
		contentType = json.optString("ContentType");
		// isNull is true both for an absent key and for JSON null, and in both cases key stays
		// null instead of being read as text.
		key = json.isNull("Key") ? null : json.optString("Key");
		JSONArray array = json.optJSONArray("Content");
		// A missing Content array gives a zero-length array, so getContent never returns null
		// after this constructor.
		content = new String[array == null ? 0 : array.length()];
		for (int i = 0; i < content.length; i++) {
			content[i] = array.optString(i);
		}
	}

	/**
	 * Counts the entries whose content type equals the given one, ignoring case.
	 */
	public static int countWhereContentType(List<ProductInfo> infos, String contentType) {
		int count = 0;
		if (infos != null) {
			for (ProductInfo info : infos) {
				// The argument is the receiver here, so the given type must not be null, while
				// list entries may hold any type.
				if (contentType.equalsIgnoreCase(info.contentType)) {
					count++;
				}
			}
		}
		return count;
	}

	public String getContentType() {
		return contentType;
	}

	public String[] getContent() {
		return content;
	}

	public String getKey() {
		return key;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("ContentType", contentType);
			json.put("Content", new JSONArray(content));
			json.putOpt("Key", key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
