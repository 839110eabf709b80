/*
 * Every overload ends in formatWithPattern, which formats the amount with two decimals and
 * grouping in US symbols, whatever the device locale, and puts the result into the pattern.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import print.io.beans.Currency;

/**
 * Prices in a currency pattern, where "{1}" stands for the amount: "${1}" and 1234.5 give
 * "$1,234.50". CurrencyUtils and FormatUtils are other names of it.
 */
public class PriceFormatter {

	/**
	 * Protected, so other classes can extend it while nothing creates an instance from outside.
	 */
	protected PriceFormatter() {
	}

	public static String formatWithPattern(String pattern, double amount) {
		// US symbols keep '.' for decimals and ',' for groups: 0.5 gives 0.50 and 1234567.891
		// gives 1,234,567.89.
		String value = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
		// A blank pattern gives the bare number; a pattern without {1} comes back unchanged.
		return StringUtils.isBlank(pattern) ? value : pattern.replace("{1}", value);
	}

	public static String format(String pattern, double amount) {
		return formatWithPattern(pattern, amount);
	}

	public static String formatPrice(String pattern, double amount) {
		return formatWithPattern(pattern, amount);
	}

	public static String formatWithCurrency(Currency currency, double amount) {
		return formatWithPattern(currency.getFormat(), amount);
	}

	public static String format(Currency currency, double amount) {
		return formatWithCurrency(currency, amount);
	}

	public static String formatPrice(Currency currency, double amount) {
		return formatWithCurrency(currency, amount);
	}
}
