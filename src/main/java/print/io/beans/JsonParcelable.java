package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.Function;
import java.util.function.IntFunction;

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

	public static <T> Creator<T> creator(final Function<JSONObject, T> fromJson, final IntFunction<T[]> newArray) {
		return new Creator<T>() {
			public T createFromParcel(Parcel in) {
				try {
					return fromJson.apply(new JSONObject(in.readString()));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}

			public T[] newArray(int size) {
				return newArray.apply(size);
			}
		};
	}
}
