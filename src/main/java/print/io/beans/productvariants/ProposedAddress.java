/*
 * Carries an address made of city, country code, postal code, state or province code and street
 * lines, built either from a JSONObject or from a Parcel written by writeToParcel. The JSON
 * constructor always leaves streetLines as a non-null array. Both parcel methods handle the five
 * fields in the same order.
 */
package print.io.beans.productvariants;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProposedAddress implements Parcelable {
    private String city;
    private String countryCode;
    private String postalCode;
    private String stateOrProvinceCode;
    private String[] streetLines;

    public ProposedAddress(Parcel p) {
        city = p.readString();
        countryCode = p.readString();
        postalCode = p.readString();
        stateOrProvinceCode = p.readString();
        streetLines = p.createStringArray();
    }

    /**
     * Scalar keys absent from obj become empty strings through optString.
     */
    public ProposedAddress(JSONObject obj) {
        city = obj.optString("City");
        countryCode = obj.optString("CountryCode");
        stateOrProvinceCode = obj.optString("StateOrProvinceCode");
        postalCode = obj.optString("PostalCode");
        // optJSONArray returns null when the key is missing or not an array, which leaves
        // streetLines null for the fallback below.
        final JSONArray jsonStreetLines = obj.optJSONArray("StreetLines");

        if (jsonStreetLines != null) {
            streetLines = new String[jsonStreetLines.length()];

            for (int i = 0; i < jsonStreetLines.length(); i++) {
                try {
                    // If getString throws for an element, the exception is printed and that slot
                    // stays null while later elements are still read.
                    streetLines[i] = jsonStreetLines.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Gives callers and writeStringArray an empty array rather than null when no StreetLines
        // array was present.
        if (streetLines == null) {
            streetLines = new String[0];
        }
    }

    public int describeContents() {
        return 0;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getStateOrProvinceCode() {
        return stateOrProvinceCode;
    }

    public String[] getStreetLines() {
        return streetLines;
    }

    /**
     * Street lines are not included in this text.
     */
    public String toString() {
        return "[City: " + city + ", countryCode: " + countryCode + ", postalCode: " + postalCode + ", stateOrProvinceCode: "
                + stateOrProvinceCode + "]";
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(countryCode);
        dest.writeString(postalCode);
        dest.writeString(stateOrProvinceCode);
        dest.writeStringArray(streetLines);
    }

    public static final Creator<ProposedAddress> CREATOR = new Creator<ProposedAddress>() {
        public ProposedAddress createFromParcel(Parcel in) {
            return new ProposedAddress(in);
        }

        public ProposedAddress[] newArray(int size) {
            return new ProposedAddress[size];
        }
    };
}
