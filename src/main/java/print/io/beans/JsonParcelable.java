/*
 * Lets a bean cross a Parcel as one JSON string. writeToParcel stores the text from toJson, and a
 * subclass CREATOR rebuilds the bean by passing the result of readJson to its JSON constructor, so
 * both sides must agree on key names.
 */
package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bean parcelled as its JSON (toJson) and read back through its JSON constructor.
 */
public abstract class JsonParcelable implements Parcelable {

	public abstract JSONObject toJson();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(toJson().toString());
	}

	/**
	 * The JSON that writeToParcel wrote, for a CREATOR to pass to the bean's JSON constructor.
	 */
	protected static JSONObject readJson(Parcel in) {
		try {
			return new JSONObject(in.readString());
		} catch (JSONException e) {
			// Text that does not parse as JSON ends parcelling with an unchecked exception instead
			// of returning a partial bean.
			throw new IllegalStateException(e);
		}
	}
}
