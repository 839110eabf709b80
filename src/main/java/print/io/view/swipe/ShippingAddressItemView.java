/*
 * Shows one shipping address in a swipeable row. The constructor inflates the address layout into
 * the inherited content container and keeps its text views, and setItem fills them from the
 * address. The country code is resolved to an upper-cased name through the list given to
 * setCountries. That list must be set before setItem, because changing it later does not redraw
 * the row.
 */
package print.io.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

import print.io.R;
import print.io.beans.Country;
import print.io.beans.productvariants.Address;

import unnamed.StringUtils;
import unnamed.TextJoiner;

public class ShippingAddressItemView extends BasicSwipeItemView<Address> {

	private TextView nameView;
	private TextView addressView;
	private TextView cityZipView;
	private TextView countryView;
	private TextView shippingNumberView;
	private List<Country> countries;

	public ShippingAddressItemView(Context context) {
		this(context, null);
	}

	public ShippingAddressItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShippingAddressItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(getContext(), R.layout.shipping_address_item_view, content);
		nameView = (TextView) content.findViewById(R.id.textview_name);
		addressView = (TextView) content.findViewById(R.id.textview_address);
		cityZipView = (TextView) content.findViewById(R.id.textview_city_zip);
		countryView = (TextView) content.findViewById(R.id.textview_country);
		shippingNumberView = (TextView) content.findViewById(R.id.textview_shipping_number);
	}
	
	private void bindAddress() {
		// A null item leaves the previous texts in place.
		if (item == null) return;
		nameView.setText(TextJoiner.join(item.getFirstName(), item.getLastName()));
		addressView.setText(item.getLine1());
		cityZipView.setText(TextJoiner.join(item.getCity(), item.getState(), item.getPostalCode()));
		// When no country matches, findByCode's null result leaves the country line empty.
		Country country = Country.findByCode(countries, item.getCountryCode());
		countryView.setText(country != null ? StringUtils.toUpperCase(country.getName()) : "");
		shippingNumberView.setText(item.getPhone());
	}
	
	public void setCountries(List<Country> countries) {
		this.countries = countries;
	}
	
	@Override
	public void setItem(Address item) {
		// super stores the item first, because bindAddress reads the field.
		super.setItem(item);
		bindAddress();
	}

}
