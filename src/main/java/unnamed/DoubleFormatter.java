/*
 * Formats amounts as text with exactly two decimals.
 */
package unnamed;

import java.util.Locale;

/** Amounts as text with two decimals and a dot, e.g. 12.5 gives "12.50". */
public class DoubleFormatter {

	public static String format(double value) {
		// Locale.US keeps the dot whatever the device language. With no grouping flag there are no
		// thousands separators, so 1234.5 gives "1234.50".
		return String.format(Locale.US, "%.2f", value);
	}
}
