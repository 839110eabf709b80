/*
 * Holds one build layout: its name, its preview image and the spaces it defines, parsed from JSON
 * and written back with the same keys. findByName picks an option from a list, and
 * getTotalImageLayersCount adds up the image layers across every space.
 */
package print.io.beans.producttemplate;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonStringListConverter;

/**
 * A layout (template) a product can be built with. Keys: Name, ImageUrl, SpaceResponses (array of
 * the SpaceResponse JSON).
 */
public class ProductBuildOption {
	private String name;
	private String imageUrl;
	private List<SpaceResponse> spaceResponses;

	public ProductBuildOption(JSONObject json) {
		name = json.optString("Name");
		imageUrl = json.optString("ImageUrl");
		spaceResponses = JsonStringListConverter.toList(json.optJSONArray("SpaceResponses"), new JsonStringListConverter.Reader<SpaceResponse>() {
			public SpaceResponse read(JSONObject json) { return new SpaceResponse(json); }
		});
	}

	/**
	 * Returns null when no option has the name.
	 */
	public static ProductBuildOption findByName(List<ProductBuildOption> options, String name) {
		for (ProductBuildOption option : options) {
			// The match is exact and case-sensitive, and the first option with the name wins.
			if (option.name.equals(name)) {
				return option;
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * The list itself, which callers may change.
	 */
	public List<SpaceResponse> getSpaceResponses() {
		return spaceResponses;
	}

	/**
	 * Sums the count each space reports; for example, spaces reporting 1 and 3 give 4, and an
	 * empty list gives 0.
	 */
	public int getTotalImageLayersCount() {
		int count = 0;
		for (SpaceResponse space : spaceResponses) {
			count += space.getImageLayersCount();
		}
		return count;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("Name", name);
			json.putOpt("ImageUrl", imageUrl);
			// Writes the current list, so changes made through getSpaceResponses show up in the
			// JSON.
			json.put("SpaceResponses", JsonStringListConverter.toJsonArray(spaceResponses, new JsonStringListConverter.Writer<SpaceResponse>() {
				public JSONObject write(SpaceResponse item) { return item.toJson(); }
			}));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
