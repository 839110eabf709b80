/*
 * Holds one phone number string and parcels it as a single string, which the private Parcel
 * constructor reads back through CREATOR.
 */
package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One phone number of a contact (see ContactInfo); the field may be null.
 */
public class PhoneNumber implements Parcelable {
	public String number;

	public PhoneNumber() {}

	private PhoneNumber(Parcel in) {
		number = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(number);
	}

	@Override
	public String toString() {
		// Null prints as an empty string, so display code never shows the word null.
		return number == null ? "" : number;
	}

	public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
		public PhoneNumber createFromParcel(Parcel in) {
			return new PhoneNumber(in);
		}

		public PhoneNumber[] newArray(int size) {
			return new PhoneNumber[size];
		}
	};
}
