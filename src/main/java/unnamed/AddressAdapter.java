/*
 * Binds a list of saved addresses to ShippingAddressItemView rows for a list view, giving all rows
 * one SwipeGroup and one item listener. Every row it creates is kept so that all rows can be
 * closed together. Through onSwipeTouch, the listener receives a touch listener that closes every
 * row on a finger-down.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.Country;
import print.io.beans.productvariants.Address;
import print.io.view.swipe.ShippingAddressItemView;
import print.io.view.swipe.SwipeItemView;

/**
 * The saved addresses as swipe rows (swipe for edit and delete). A touch outside the rows, which
 * the listener routes here through onSwipeTouch, closes the open row.
 */
public class AddressAdapter extends BaseAdapter {

	private final Context context;
	private final SwipeItemView.ItemListener<Address> listener;
	private final List<Country> countries;
	private final SwipeGroup swipeGroup = new SwipeGroup();
	/**
	 * Each newly created row is added once; recycled rows are not added again, and entries are
	 * never removed.
	 */
	private final List<ShippingAddressItemView> rows = new ArrayList<ShippingAddressItemView>();
	private List<Address> addresses = new ArrayList<Address>();

	public AddressAdapter(Context context, SwipeItemView.ItemListener<Address> listener, List<Country> countries) {
		this.context = context;
		this.listener = listener;
		this.countries = countries;
		// The constructor calls the listener, so the listener must not be null. The touch listener
		// returns false, so it does not consume the touch and the touch continues to its normal
		// target.
		listener.onSwipeTouch(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					setSwipeEnabled(false);
				}
				return false;
			}
		});
	}

	public void setAddresses(List<Address> addresses) {
		// The list is stored as given, without a copy, so later changes to it show on the next
		// bind; a null list makes getCount throw.
		this.addresses = addresses;
		notifyDataSetChanged();
	}

	/** Closes the rows and binds them again. */
	public void refresh() {
		setSwipeEnabled(false);
		notifyDataSetChanged();
	}

	/** With false, every row hides its buttons. */
	public void setSwipeEnabled(boolean enabled) {
		// Passing true does nothing here; rows are only ever closed.
		if (!enabled) {
			for (ShippingAddressItemView row : rows) {
				row.hideButtons();
			}
		}
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when addresses are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Assumes any recycled view is a ShippingAddressItemView.
		ShippingAddressItemView row = (ShippingAddressItemView) convertView;
		if (row == null) {
			row = new ShippingAddressItemView(context);
			row.setSwipeGroup(swipeGroup);
			row.setItemListener(listener);
			row.setCountries(countries);
			rows.add(row);
		}
		// Rebinds on every call, for both new and recycled rows, so a reused row shows the address
		// at its new position.
		row.setItem(addresses.get(position));
		return row;
	}
}
