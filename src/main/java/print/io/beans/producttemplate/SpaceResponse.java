/*
 * Maps one template space between JSON and Java fields: the constructor copies its id, index,
 * final corner coordinates, rotation and description, and turns each entry of the "Layers" array
 * into a LayerResponse. toJson writes the same keys back and delegates each layer to
 * LayerResponse.toJson. getImageLayersCount reads the layer list that the constructor built.
 */
package print.io.beans.producttemplate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpaceResponse {

	private String id;
	private int index;
	private int finalX1;
	private int finalX2;
	private int finalY1;
	private int finalY2;
	private int defaultRotation;
	private String description;
	private ArrayList<LayerResponse> layerResponses;

	/**
	 * Missing keys do not throw: optString yields an empty string and optInt yields 0.
	 */
	public SpaceResponse(JSONObject spaceJson) {

		this.id = spaceJson.optString("Id");
		this.index = spaceJson.optInt("Index");
		this.finalX1 = spaceJson.optInt("FinalX1");
		this.finalX2 = spaceJson.optInt("FinalX2");
		this.finalY1 = spaceJson.optInt("FinalY1");
		this.finalY2 = spaceJson.optInt("FinalY2");
		this.defaultRotation = spaceJson.optInt("DefaultRotation");
		this.description = spaceJson.optString("Description");

		JSONArray layersJsonArray = spaceJson.optJSONArray("Layers");
		// Without a "Layers" array the list stays null instead of empty.
		if (layersJsonArray != null) {
			layerResponses = new ArrayList<LayerResponse>(
					layersJsonArray.length());

			for (int i = 0; i < layersJsonArray.length(); ++i) {
				JSONObject layerJsonObj = layersJsonArray.optJSONObject(i);
				LayerResponse lr = new LayerResponse(layerJsonObj);
				layerResponses.add(lr);
			}
		}
	}

	public int getDefaultRotation() {
		return defaultRotation;
	}

	public String getDescription() {
		return description;
	}

	public int getFinalX1() {
		return finalX1;
	}

	public int getFinalX2() {
		return finalX2;
	}

	public int getFinalY1() {
		return finalY1;
	}

	public int getFinalY2() {
		return finalY2;
	}

	public String getId() {
		return id;
	}
	
	/**
	 * Starts from the total and subtracts one per non-IMAGE layer; for example, three layers with
	 * one non-IMAGE layer give 3 - 1 = 2. It needs a non-null list, so only call it when the JSON
	 * had "Layers".
	 */
	public int getImageLayersCount(){
		int counter = layerResponses.size();
		
		for(LayerResponse lr : layerResponses){
			if(lr.getType() != Layer.LayerType.IMAGE)
				counter--;
		}
		
		return counter;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Returns the internal list itself, so changes made by the caller affect this space and its
	 * toJson output.
	 */
	public ArrayList<LayerResponse> getLayerResponses() {
		return layerResponses;
	}

	public JSONObject toJson() {

		JSONObject retJson = new JSONObject();

		try {

			retJson.putOpt("Id", id);
			retJson.putOpt("Index", index);
			retJson.put("FinalX1", finalX1);
			retJson.put("FinalX2", finalX2);
			retJson.put("FinalY1", finalY1);
			retJson.put("FinalY2", finalY2);

			retJson.putOpt("DefaultRotation", defaultRotation);
			retJson.putOpt("Description", description);

			// Writing "Layers" only when the list exists keeps a missing array missing after a
			// round trip.
			if (layerResponses != null) {
				JSONArray layersJsonArray = new JSONArray();
				for (LayerResponse lr : layerResponses) {
					layersJsonArray.put(lr.toJson());
				}

				retJson.putOpt("Layers", layersJsonArray);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retJson;
	}

}
