/*
 * List adapter that shows each country by its name and filters on that name.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import print.io.R;
import print.io.beans.Country;

/**
 * Country names in a list, filtered by name.
 */
public class CountryAdapter extends FilterableListAdapter<Country> {

	public CountryAdapter(Context context, List<Country> countries) {
		super(context, countries, R.layout.list_item_choose_country, R.id.textview_country);
	}

	@Override
	protected String getLabel(Country country) {
		// This label is the text the list shows and the text the filter matches against.
		return country.getName();
	}
}
