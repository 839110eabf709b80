/*
 * Carries a contact's name with lists of postal addresses, phone numbers and email addresses,
 * passes them between Android components as a Parcelable, and flattens them into one Address by
 * taking the first entry of each list.
 */
package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContactInfo implements Parcelable {

    public String firstName;
    public String lastName;
    public List<PostalAddress> postalAdresses;
    public List<PhoneNumber> phoneNumbers;
    public List<EmailAddress> emailAddresses;

    public ContactInfo() { }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other scrambles the fields.
     */
    private ContactInfo(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        postalAdresses = in.createTypedArrayList(PostalAddress.CREATOR);
        phoneNumbers = in.createTypedArrayList(PhoneNumber.CREATOR);
        emailAddresses = in.createTypedArrayList(EmailAddress.CREATOR);
    }

    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) { return new ContactInfo(in); }

        @Override
        public ContactInfo[] newArray(int size) { return new ContactInfo[size]; }
    };

    /**
     * Null and empty lists both count as having no address.
     */
    public boolean hasAddress() { return (postalAdresses != null && postalAdresses.size() != 0); }
    /**
     * True when any one list holds two or more entries; one address, two phones and no emails give
     * true.
     */
    public boolean hasMultipleInfo() { return ((postalAdresses != null && postalAdresses.size() > 1) || (phoneNumbers != null && phoneNumbers.size() > 1) || (emailAddresses != null && emailAddresses.size() > 1)); }
    /**
     * Only the first address, phone and email are used; street2 is left null, and anything missing
     * stays null.
     */
    public Address toAddress() {
        Address result = new Address();
        result.firstName = this.firstName;
        result.lastName = this.lastName;

        if (hasAddress()) {
            PostalAddress address = postalAdresses.get(0);

            result.street = address.street;
            result.postalCode = address.postalCode;
            result.city = address.city;
            result.state = address.state;
            result.country = address.country;
            result.formattedAddress = address.formattedAddress;
        }

        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            result.phoneNumber = phoneNumbers.get(0).number;
        }

        if (emailAddresses != null && emailAddresses.size() > 0) {
            result.emailAddress = emailAddresses.get(0).address;
        }

        return result;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public String toString() {
        // A first name "Ann" with a null last name prints as "Ann:null".
        StringBuilder result = new StringBuilder();

        result.append(this.firstName).append(":").append(this.lastName);

        return result.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        // A null list is written so that reading it back yields null.
        dest.writeTypedList(postalAdresses);
        dest.writeTypedList(phoneNumbers);
        dest.writeTypedList(emailAddresses);
    }
}
