/*
 * Turns a name into lowercase spaced words; null gives an empty string, and case rules never vary
 * by device locale.
 */
package unnamed;

import java.util.Locale;

/** Option and product names as words in a sentence: "Phone_Model" gives "phone model". */
public class ProductNameFormatter {

	public static String format(String name) {
		return name == null ? "" : name.replace('_', ' ').toLowerCase(Locale.US);
	}
}
