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
import print.io.beans.Currency;

/**
 * Currencies in a list, shown by their label; the filter keeps those whose label contains the
 * typed text, ignoring case.
 */
public class CurrencyAdapter extends BaseListAdapter<Currency> implements Filterable {

	private final List<Currency> allCurrencies;
	private Filter filter;

	public CurrencyAdapter(Context context, List<Currency> currencies) {
		super(context, currencies);
		this.allCurrencies = new ArrayList<Currency>(items);
	}

	@Override
	protected BaseListAdapter.ViewHolder createViewHolder(final View view) {
		return new BaseListAdapter.ViewHolder() {
			@Override
			public void bind(int position) {
				((TextView) view.findViewById(R.id.textview_currency)).setText(CurrencyFormatter.format(getTypedItem(position)));
			}
		};
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.list_item_choose_currency, parent, false);
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					String text = constraint == null ? "" : StringUtils.toLowerCase(constraint.toString());
					List<Currency> found = new ArrayList<Currency>();
					for (Currency currency : allCurrencies) {
						if (StringUtils.toLowerCase(CurrencyFormatter.format(currency)).contains(text)) {
							found.add(currency);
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
					setItems((List<Currency>) results.values, false);
				}
			};
		}
		return filter;
	}
}
