/*
 * Turns a currency into the text shown for it, which is its code.
 */
package unnamed;

import print.io.beans.Currency;

/** The label of a currency, its code. */
public class CurrencyFormatter {

	public static String format(Currency currency) {
		return currency.getCode();
	}
}
