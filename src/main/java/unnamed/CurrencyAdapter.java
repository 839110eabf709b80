/*
 * Adapter that lists currencies, showing and filtering each one by its formatted label.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import print.io.R;
import print.io.beans.Currency;

/**
 * Currencies in a list, shown and filtered by their label.
 */
public class CurrencyAdapter extends FilterableListAdapter<Currency> {

	public CurrencyAdapter(Context context, List<Currency> currencies) {
		super(context, currencies, R.layout.list_item_choose_currency, R.id.textview_currency);
	}

	@Override
	protected String getLabel(Currency currency) {
		// The label is CurrencyFormatter's output, which is the currency code, so typing filters
		// by code.
		return CurrencyFormatter.format(currency);
	}
}
