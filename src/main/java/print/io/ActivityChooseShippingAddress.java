/*
 * Lets the user pick a saved shipping address, manage saved addresses, and go on to shipment
 * review. Each resume reloads addresses from AddressStorage. If there are none, it opens the
 * add-address form for a result and closes when that form is cancelled. Otherwise it fetches the
 * country list once and hands it to the list adapter. Tapping an address records
 * selectedAddressIndex, which is shared by the click, delete, dialog and request code. The country
 * is checked against the current one, and the country may be changed, before getSavedCurrency
 * requests shipping prices in a batch. Only on a response without errors does it open
 * ActivityShipmentReview.
 */
package print.io;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import print.io.beans.Country;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.ShippingPricesRequest;
import print.io.beans.response.CountriesResponse;
import print.io.beans.response.ShippingPricesResponse;
import print.io.piopublic.ScreenVersion;
import print.io.view.swipe.SwipeItemView;

import unnamed.AbstractCartCheckCallback;
import unnamed.AddressAdapter;
import unnamed.AddressStorage;
import unnamed.AlertCallbacks;
import unnamed.ApiBatch;
import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.CacheUtils;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.DialogResult;
import unnamed.PriceFormatter;

@SuppressLint("NewApi")
public class ActivityChooseShippingAddress extends ActivitySideMenu implements SwipeItemView.ItemListener<Address> {

	/**
	 * Created on the first getSavedCountry call, with the countries known at that moment, and
	 * reused on later resumes.
	 */
	private AddressAdapter addressAdapter;
	/**
	 * Null until the first fetchCountries response arrives. Once set, later resumes skip the
	 * fetch.
	 */
	private List<Country> countries;
	/**
	 * Handed to AppUtils.cancelBatch before each new batch replaces it.
	 */
	ApiBatch shippingPricesTask;
	/**
	 * Reloaded from AddressStorage on every resume. Positions in this list are what
	 * ActivityAddAddress and ActivityShipmentReview receive as extras.
	 */
	List<Address> addresses;
	/**
	 * Stays -1 until an address is tapped or its delete is started. It is saved and restored with
	 * instance state so the choice survives recreation.
	 */
	int selectedAddressIndex = -1;


	/**
	 * Builds and attaches the adapter on the first call, then on every call gives it the current
	 * addresses list. It runs only after countries has been set.
	 */
	private void getSavedCountry() {
		if (addressAdapter == null) {
			addressAdapter = new AddressAdapter(this, this, countries);
			ListView listView = (ListView) findViewById(R.id.listview_addresses);
			listView.setAdapter(addressAdapter);
		}
		addressAdapter.setAddresses(addresses);
	}

	private void getSavedCurrency() {
		AppUtils.post(new Runnable() {

			// Set by the response callback registered below and read by onFinish.
			ShippingPricesResponse shippingPrices;

			@Override
			public void run() {
				start();
				// Drops any batch left from an earlier tap before the field is replaced.
				AppUtils.cancelBatch(shippingPricesTask);
				shippingPricesTask = new ApiBatch(ActivityChooseShippingAddress.this) {

					@Override
					public void onFinish() {
						// On success only the position in addresses goes into the intent as
						// CHOSEN_ADDRESS, not the address object.
						if (!shippingPrices.isHadError()) {
							Intent i = new Intent(ActivityChooseShippingAddress.this, ActivityShipmentReview.class);
							i.putExtra("CHOSEN_ADDRESS", selectedAddressIndex);
							startActivity(i);
							ActivityChooseShippingAddress.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						} else {
							// Shows only the first error's message, and dismissing the alert in
							// any way finishes this screen.
							DialogFactory.showAlertDialog(ActivityChooseShippingAddress.this,
									shippingPrices.getErrors().get(0).getErrorMessage(),
									new AlertCallbacks.AlertListener() {
										@Override
										public void onDismissed(boolean cancelled) {
											finish();
										}

									}
									);
						}
					}

					@Override
					public void onStart() {
						finish();
					}
				};
				// The request combines every cart item, the address at selectedAddressIndex, the
				// current currency code and getLanguage2(). It relies on onItemClicked having set
				// the index first.
				ApiClient.requestShippingPrices(ShippingPricesRequest.create(
						getShoppingCart().getItems(),
						addresses.get(selectedAddressIndex),
						getCurrency().getCode(),
						getLanguage2()
						),
						shippingPricesTask,
						ActivityChooseShippingAddress.this,
						new ApiCallback<ShippingPricesResponse>() {

					@Override
					public void onResponse(ShippingPricesResponse response) {
						shippingPrices = response;
					}

				});
				// The request is registered with the batch above before the batch is started.
				shippingPricesTask.start();
				stop();
			}

		});
	}

	@Override
	public String getTrackingName() {
		return "Choose Shipping Address";
	}

	@Override
	public void onSwipeTouch(View.OnTouchListener onTouchListener) {
		findViewById(R.id.view_outside).setOnTouchListener(onTouchListener);
	}

	@Override
	public void onDeleteClicked(final Address myObject) {
		// The index is recorded before the dialog so that the confirm handler removes that
		// position. indexOf gives the first equal entry.
		selectedAddressIndex = addresses.indexOf(myObject);
		DialogFactory.showAlertDialog(ActivityChooseShippingAddress.this, getString(R.string.delete_address),
				new ConfirmDialog.ResultListener() {

			@Override
			public void onResult(DialogResult result, boolean confirmed) {
				if (confirmed) {
					// Removes by position, then refreshes the list and persists the shorter list.
					// Deleting the last address sends the user straight to a blank add-address
					// form, marked by -1.
					addresses.remove(selectedAddressIndex);
					addressAdapter.setAddresses(addresses);
					AddressStorage.save(ActivityChooseShippingAddress.this, addresses);
					if (AppUtils.isListEmpty(addresses)) {
						Intent intent = new Intent(ActivityChooseShippingAddress.this, ActivityAddAddress.class);
						intent.putExtra("ADDRESS_TO_EDIT", -1);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					trackEvent("Remove Address");
				} else {
					// When the user declines, swiping is turned off on the adapter instead of
					// removing anything.
					if (addressAdapter != null) {
						addressAdapter.setSwipeEnabled(false);
					}
				}
			}
		}
				);
	}

	@Override
	public void onEditClicked(final Address myObject) {
		Intent i = new Intent(this, ActivityAddAddress.class);
		// Passes the address's position. The add button passes -1 instead, which opens an empty
		// form.
		i.putExtra("ADDRESS_TO_EDIT", addresses.indexOf(myObject));
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onItemClicked(final Address myObject) {
		selectedAddressIndex = addresses.indexOf(myObject);
		// The country codes are compared ignoring case. A match goes straight to the price
		// request. A mismatch needs confirmation when the config allows a country change, and
		// otherwise shows a message naming the current country.
		if (myObject.getCountryCode().equalsIgnoreCase(getCountry().getCode())) {
			getSavedCurrency();
		} else if (getPIOConfig().isChangeableCountry()) {
			DialogFactory.showAlertDialog(ActivityChooseShippingAddress.this, getString(R.string.ship_to_different_country), new ConfirmDialog.ResultListener() {

				@Override
				public void onResult(DialogResult result, boolean confirmed) {
					if (confirmed) {
						// The address's country is looked up in the fetched list. If setCountry
						// reports true, the cart goes through CacheUtils.checkCartThen before
						// prices are requested; otherwise prices are requested right away.
						if (setCountry(Country.findByCode(countries, addresses.get(selectedAddressIndex).getCountryCode()))) {
							CacheUtils.checkCartThen(ActivityChooseShippingAddress.this, new AbstractCartCheckCallback(ActivityChooseShippingAddress.this) {

								@Override
								public void onContinue() {
									getSavedCurrency();
								}

							});
						} else {
							getSavedCurrency();
						}
					}
				}

			});
		} else {
			DialogFactory.showMessageDialog(ActivityChooseShippingAddress.this, getString(R.string.ship_to_different_country_not_changeable, getCountry().getName()));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 49157 is the request code used when the address form is opened with no saved addresses
		if (requestCode == 49157 && resultCode == RESULT_CANCELED) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void onClickAddAddress(View view) {
		Intent intent = new Intent(this, ActivityAddAddress.class);
		intent.putExtra("ADDRESS_TO_EDIT", -1);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		trackEvent("Add Address");
	}

	public void onClickBack(View view) {
		onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_shipping_address);

		if (getPIOConfig().isShownCheckoutProgress()) {
			AppUtils.showCheckoutProgress(this, R.id.view_dummy_title_separator, 2, 5);
		}

		// Only the V_2 product details layout shows the cart subtotal, which includes discount and
		// is formatted in the current currency.
		if (getPIOConfig().getProductDetailsScreenVersion() == ScreenVersion.V_2) {
			TextView textViewSubtotal = (TextView) findViewById(R.id.textview_subtotal);
			textViewSubtotal.setVisibility(View.VISIBLE);
			textViewSubtotal.setText(PriceFormatter.formatPrice(getCurrency(), getShoppingCart().getTotalWithDiscount()));
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restored before super so that the index is in place before any later callback reads it.
		selectedAddressIndex = savedInstanceState.getInt("selectedAddressIndex");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// An existing adapter is refreshed here. getSavedCountry then gives it the reloaded list
		// further down.
		if (addressAdapter != null) {
			addressAdapter.refresh();
		}
		super.onResume();
		// Reloaded on each resume so that additions, edits and deletions made in
		// ActivityAddAddress show up.
		addresses = AddressStorage.load(ActivityChooseShippingAddress.this);
		if (AppUtils.isListEmpty(addresses)) {
			Intent intent = new Intent(this, ActivityAddAddress.class);
			intent.putExtra("ADDRESS_TO_EDIT", -1);
			// Started for a result so that onActivityResult can close this screen if the user
			// backs out of the form. Screen tracking runs only in the non-empty branch.
			startActivityForResult(intent, 49157);
		} else {
			if (countries == null) {
				// Countries are fetched only when none are held yet. The adapter is built inside
				// the callback because it needs them.
				ApiClient.fetchCountries(this, new ApiCallback<CountriesResponse>() {

					@Override
					public void onResponse(CountriesResponse countriesResponse) {
						countries = countriesResponse.getCountries();
						getSavedCountry();
					}

				});
			} else {
				getSavedCountry();
			}
			trackScreen();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("selectedAddressIndex", selectedAddressIndex);
		super.onSaveInstanceState(outState);
	}

}
