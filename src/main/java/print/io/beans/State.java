/*
 * Holds one state or province entry (name, abbreviation code and count) and builds the list of
 * entries from a bundled JSON raw resource. loadStates parses the resource's "States" array into
 * State objects. filterStates then narrows that list to one country, using isAmerica to split it
 * by count.
 */
package print.io.beans;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.R;

import unnamed.StreamUtils;

public class State {
	private static final String JSON_COUNT = "count";
	private static final String JSON_NAME = "name";
	private static final String JSON_CODE = "abbr";
	
	private String code;
	private int count;
	private String name;
	
	public State(String name, String code, int count) {
		super();
		this.name = name;
		this.code = code;
		this.count = count;
	}

	public State(JSONObject json) {
		this.count = json.optInt(JSON_COUNT);
		this.name = json.optString(JSON_NAME);
		this.code = json.optString(JSON_CODE);
	}

	/**
	 * Returns a new list, which is empty when stateList is null or the country matches neither the
	 * US nor the CA code. For US it keeps entries where isAmerica holds and for CA the rest, so a
	 * count of 50 goes to US and 51 to CA.
	 */
	public static List<State> filterStates(List<State> stateList, String selectedCountry) {
		List<State> result = new ArrayList<State>();
		if(stateList != null){
			boolean isFilterUS = CountryCode.US.equalsCode(selectedCountry);
			boolean isFilterCA = CountryCode.CA.equalsCode(selectedCountry);
			for(State state : stateList){
				if(isFilterUS && state.isAmerica()){
					result.add(state);
				}else{
					if(isFilterCA && !state.isAmerica()){
						result.add(state);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns null when the JSON has no "States" array or fails to parse; the exception is only
	 * printed. Array elements that are not objects are skipped.
	 */
	public static List<State> loadStates(Context context) {
		List<State> result = null;
		try {
			InputStream is = context.getResources().openRawResource(R.raw.pio_states);
			String json = StreamUtils.readToString(is, "UTF-8");
			JSONObject obj = new JSONObject(json);
			if (obj != null) {
				JSONArray statesArray = obj.optJSONArray("States");
				if (statesArray != null) {
					int length = statesArray.length();
					result = new ArrayList<State>(length);
					for (int i = 0; i < length; i++) {
						JSONObject state = statesArray.optJSONObject(i);
						if (state != null) {
							result.add(new State(state));
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return this.code;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return this.count;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}
	
	// entries with a count below 51 are US states, the others belong to Canada
	public boolean isAmerica(){
		return count < 51;
	}
}
