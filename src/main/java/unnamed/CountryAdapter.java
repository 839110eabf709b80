package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.R;
import print.io.beans.Country;

/**
 * Country names in a list; the filter keeps the countries whose name contains the typed text,
 * ignoring case, and an empty text shows them all.
 */
public class CountryAdapter extends BaseListAdapter<Country> implements Filterable {

	private final List<Country> allCountries;
	private Filter filter;

	public CountryAdapter(Context context, List<Country> countries) {
		super(context, countries);
		this.allCountries = new ArrayList<Country>(items);
	}

	@Override
	protected BaseListAdapter.ViewHolder createViewHolder(final View view) {
		return new BaseListAdapter.ViewHolder() {
			@Override
			public void bind(int position) {
				((TextView) view.findViewById(R.id.textview_country)).setText(getTypedItem(position).getName());
			}
		};
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.list_item_choose_country, parent, false);
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					String text = constraint == null ? "" : StringUtils.toLowerCase(constraint.toString());
					List<Country> found = new ArrayList<Country>();
					for (Country country : allCountries) {
						if (StringUtils.toLowerCase(country.getName()).contains(text)) {
							found.add(country);
						}
					}
					FilterResults results = new FilterResults();
					results.values = found;
					results.count = found.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					setItems((List<Country>) results.values, false);
				}
			};
		}
		return filter;
	}
}
