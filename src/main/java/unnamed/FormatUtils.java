/*
 * The two line formatters hand their parts to TextJoiner.join in order: first name then last name,
 * and city, state, then postal code.
 */
package unnamed;

/** Another name of {@link PriceFormatter}, with the name and address lines of {@link TextJoiner}. */
public class FormatUtils extends PriceFormatter {

	public static String formatFullName(String firstName, String lastName) {
		return TextJoiner.join(firstName, lastName);
	}

	public static String formatCityLine(String city, String state, String postalCode) {
		return TextJoiner.join(city, state, postalCode);
	}
}
