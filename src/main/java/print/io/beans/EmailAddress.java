/*
 * A Parcelable holder of one e-mail address string, so it can travel in intents and bundles.
 */
package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One e-mail address of a phone contact (see ContactInfo); the field may be null.
 */
public class EmailAddress implements Parcelable {
	public String address;

	public EmailAddress() {}

	/**
	 * Reads the single string that writeToParcel writes; the two must stay in the same order.
	 */
	private EmailAddress(Parcel in) {
		address = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(address);
	}

	@Override
	public String toString() {
		// A null address prints as an empty string instead of "null".
		return address == null ? "" : address;
	}

	public static final Creator<EmailAddress> CREATOR = new Creator<EmailAddress>() {
		public EmailAddress createFromParcel(Parcel in) {
			return new EmailAddress(in);
		}

		public EmailAddress[] newArray(int size) {
			return new EmailAddress[size];
		}
	};
}
