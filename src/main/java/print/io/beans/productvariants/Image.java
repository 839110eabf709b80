/*
 * Holds the position, URL, manipulation script and thumbnail of one print file, for sending in an
 * order item. The class is only written out; it has no JSON constructor.
 */
package print.io.beans.productvariants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One uploaded print file of an order item. Keys: Index, Url, ImgManip (the image manipulation
 * script, JSON text), ThumbnailUrl.
 */
public class Image {
	private int index;
	private String url;
	private String imgManip;
	private String thumbnailUrl;

	public Image(int index, String url, String imgManip, String thumbnailUrl) {
		this.index = index;
		this.url = url;
		this.imgManip = imgManip;
		this.thumbnailUrl = thumbnailUrl;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("Index", index);
			json.putOpt("Url", url);
			// The script is stored as a JSON string value, not as a nested object, and a null
			// script leaves the key out.
			json.putOpt("ImgManip", imgManip);
			json.putOpt("ThumbnailUrl", thumbnailUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
