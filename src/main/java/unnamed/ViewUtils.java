/*
 * Static helpers for screens: they read a picked contact into a ContactInfo and size views in a
 * LinearLayout row. readContactInfo fetches every Data row of one contact and sorts the rows by
 * MIME type into names, addresses, phones and e-mails; text keeps missing columns from failing.
 * setPadding converts each given side with toPixels.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import print.io.beans.ContactInfo;
import print.io.beans.EmailAddress;
import print.io.beans.PhoneNumber;
import print.io.beans.PostalAddress;

/** Another name of {@link Utils}, with the contact reader of the address form. */
public class ViewUtils extends Utils {

	/**
	 * Passes the same arguments straight on to the inherited showCheckoutProgress.
	 */
	public static void applyCheckoutProgress(Activity activity, int viewId, int step, int total) {
		showCheckoutProgress(activity, viewId, step, total);
	}

	/**
	 * Reads the names, postal addresses, phone numbers and e-mail addresses of the contact that a
	 * contact picker returned; null when there is no contact.
	 */
	public static ContactInfo readContactInfo(Context context, Intent data) {
		// A cancelled picker gives null data or no Uri, and both reach the null return below
		// without a query.
		Uri contact = data == null ? null : data.getData();
		// The last path segment of the picked Uri serves as the contact id, and all columns of
		// every Data row of that contact are fetched.
		Cursor cursor = contact == null ? null : context.getContentResolver().query(Data.CONTENT_URI, null,
				Data.CONTACT_ID + "=?", new String[] { contact.getLastPathSegment() }, null);
		if (cursor == null) {
			return null;
		}
		ContactInfo info = new ContactInfo();
		info.postalAdresses = new ArrayList<PostalAddress>();
		info.phoneNumbers = new ArrayList<PhoneNumber>();
		info.emailAddresses = new ArrayList<EmailAddress>();
		try {
			// Each Data row holds one datum tagged by MIMETYPE. When there are several name rows,
			// the last one wins. Addresses, phones and e-mails build up in row order, and other
			// types are skipped.
			while (cursor.moveToNext()) {
				String type = text(cursor, Data.MIMETYPE);
				if (StructuredName.CONTENT_ITEM_TYPE.equals(type)) {
					info.firstName = text(cursor, StructuredName.GIVEN_NAME);
					info.lastName = text(cursor, StructuredName.FAMILY_NAME);
				} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(type)) {
					PostalAddress address = new PostalAddress();
					address.street = text(cursor, StructuredPostal.STREET);
					address.city = text(cursor, StructuredPostal.CITY);
					address.state = text(cursor, StructuredPostal.REGION);
					address.postalCode = text(cursor, StructuredPostal.POSTCODE);
					address.country = text(cursor, StructuredPostal.COUNTRY);
					address.formattedAddress = text(cursor, StructuredPostal.FORMATTED_ADDRESS);
					info.postalAdresses.add(address);
				} else if (Phone.CONTENT_ITEM_TYPE.equals(type)) {
					PhoneNumber number = new PhoneNumber();
					number.number = text(cursor, Phone.NUMBER);
					info.phoneNumbers.add(number);
				} else if (Email.CONTENT_ITEM_TYPE.equals(type)) {
					EmailAddress email = new EmailAddress();
					email.address = text(cursor, Email.ADDRESS);
					info.emailAddresses.add(email);
				}
			}
		} finally {
			cursor.close();
		}
		return info;
	}

	/**
	 * getColumnIndex gives -1 for a column the cursor lacks, and that becomes null instead of an
	 * exception.
	 */
	private static String text(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? null : cursor.getString(index);
	}

	/** Sets the gravity and weight of a view already added to a row (a LinearLayout). */
	public static void applyLayoutParams(View view, int gravity, float weight) {
		// Throws ClassCastException unless the view already carries LinearLayout params. The
		// params are changed in place and then set again, so the change takes effect.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.gravity = gravity;
		params.weight = weight;
		view.setLayoutParams(params);
	}

	/** A dimension such as "10dip", "10dp", "12sp" or "3px" in pixels. */
	public static int toPixels(String dimension, Context context) {
		// The unit is what remains after digits and dots are removed. For example, "12sp" gives
		// "sp" with value 12, and "10dip" gives "dip" with 10.
		String unit = dimension.replaceAll("[0-9.]", "");
		float value = Float.parseFloat(dimension.substring(0, dimension.length() - unit.length()));
		// Only "px" and "sp" are matched. Any other unit, including "dp", "dip" or none as in
		// "10", counts as density-independent pixels.
		int type = unit.equals("px") ? TypedValue.COMPLEX_UNIT_PX
				: unit.equals("sp") ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP;
		// The result is truncated. At density 1.5, 10dip is 15.0, giving 15, and 1.5dip is 2.25,
		// giving 2.
		return (int) TypedValue.applyDimension(type, value, context.getResources().getDisplayMetrics());
	}

	/** Sets the paddings given as dimensions ("10dip"); a null side keeps its padding. */
	public static void setPadding(View view, String left, String top, String right, String bottom) {
		Context context = view.getContext();
		// Each side is converted on its own, so setPadding(view, "8dp", null, null, null) changes
		// only the left padding.
		view.setPadding(left == null ? view.getPaddingLeft() : toPixels(left, context),
				top == null ? view.getPaddingTop() : toPixels(top, context),
				right == null ? view.getPaddingRight() : toPixels(right, context),
				bottom == null ? view.getPaddingBottom() : toPixels(bottom, context));
	}
}
