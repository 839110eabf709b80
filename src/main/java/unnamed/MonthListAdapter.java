/*
 * List adapter for a month picker whose items are the strings "01" through "12". Each row inflates
 * the month/year item layout, and its holder writes the item's text.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import print.io.R;

public class MonthListAdapter extends BaseListAdapter<String> {
	public MonthListAdapter(Context context) {
		super(context);
		
		items = new ArrayList<String>(12);
		// Zero-padded to two digits, so position 0 shows "01" and position 11 shows "12".
		for (int i = 1; i < 13; ++i) {
			items.add(String.format("%02d", i));
		}
	}

	@Override
	protected BaseListAdapter.ViewHolder createViewHolder(View view) {
		return new MonthViewHolder(view);
	}
	
	@Override
	protected View createView(LayoutInflater layoutInflater, ViewGroup parent) {
		return layoutInflater.inflate(R.layout.list_item_month_year, parent, false);
	}

	class MonthViewHolder implements BaseListAdapter.ViewHolder {
		private TextView monthYearText;
		
		public MonthViewHolder(View view) {
			monthYearText = (TextView) view.findViewById(R.id.textview_month_year);
		}
		
		@Override
		public void bind(int position) {
			// position indexes the list built in the constructor.
			monthYearText.setText(getItem(position).toString());
		}
	}
}
