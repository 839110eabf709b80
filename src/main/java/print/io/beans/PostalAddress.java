/*
 * Holds a postal address's parts as public fields, travels through a Parcel, and joins its
 * non-blank parts into one display line.
 */
package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.StringUtils;

public class PostalAddress implements Parcelable {
	public String city;
	public String country;
	public String formattedAddress;
	public String postalCode;
	public String state;
	public String street;
	public int type;
	
	public PostalAddress() {}
	
	private PostalAddress(Parcel in) {
		street = in.readString();
		city = in.readString();
		postalCode = in.readString();
		state = in.readString();
		country = in.readString();
		formattedAddress = in.readString();
		type = in.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Joins street, then city with its postal code, then state, then country, separated by ", ".
	 * The postal code appears only when the city is present: street "1 Main St", a blank city,
	 * postal code "12345" and state "CA" give "1 Main St, CA". When all parts are blank the result
	 * is empty.
	 */
	@Override
	public String toString() {
		String s = "";
		if (StringUtils.isNotBlank(street))
			s = street;
		if (StringUtils.isNotBlank(city)) {
			if (StringUtils.isNotBlank(s))
				s += ", ";
			s += city;
			if (StringUtils.isNotBlank(postalCode))
				s += (" " + postalCode);
		}
		
		if (StringUtils.isNotBlank(state)) {
			if (StringUtils.isNotBlank(s))
				s += ", ";
			s += state;
		}
		  
		if (StringUtils.isNotBlank(country)) {
			if (StringUtils.isNotBlank(s))
				s += ", ";
			s += country;
		}
		
		return s;
	}
	
	/**
	 * The write order must match the private Parcel constructor's read order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(street);
		dest.writeString(city);
		dest.writeString(postalCode);
		dest.writeString(state);
		dest.writeString(country);
		dest.writeString(formattedAddress);
		dest.writeInt(type);
	}
	
	public static final Creator<PostalAddress> CREATOR = new Creator<PostalAddress>() {
		@Override
		public PostalAddress createFromParcel(Parcel source) {
			return new PostalAddress(source);
		}

		@Override
		public PostalAddress[] newArray(int size) {
			return new PostalAddress[size];
		}
	};
}
