/*
 * Lets the user pick a shipping country from a searchable list fetched from the API. On resume,
 * unless data has already loaded, it loads the current country and currency. It then fetches the
 * countries in an ApiBatch, sorts them by name and fills the list. After that it offers a dialog
 * to keep shipping to the current country. A tap records the country and its currency. clearCaches
 * then applies both and runs a cart check when either one actually changed, before finishing.
 * dataLoaded decides whether a resume fetches again, and it is cleared by onNewIntent.
 */
package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import print.io.beans.Country;
import print.io.beans.Currency;
import print.io.beans.response.CountriesResponse;

import unnamed.AbstractCartCheckCallback;
import unnamed.AlertCallbacks;
import unnamed.ApiBatch;
import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.CacheUtils;
import unnamed.ConfirmDialog;
import unnamed.CountryAdapter;
import unnamed.DialogFactory;
import unnamed.DialogResult;
import unnamed.Logger;
import unnamed.ShipToCountryDialogFragment;
import unnamed.StringUtils;

public class ActivityCountry extends ActivitySideMenu {

	private static final Logger LOG = new Logger(ActivityCountry.class);

	/**
	 * Cancelled in onPause and before each new fetch.
	 */
	private ApiBatch fetchTask;
	/**
	 * Becomes true only after a non-empty list arrives and is reset by onNewIntent. While false,
	 * each resume starts a fresh fetch.
	 */
	private boolean dataLoaded;
	private TextWatcher searchWatcher;
	private EditText searchField;

	private ListView countryList;
	/**
	 * Seeded from getCountry() when a fetch starts, then replaced by the tapped country. The
	 * choice is applied only through clearCaches.
	 */
	private Country selectedCountry;
	/**
	 * Paired with selectedCountry. It is set to the tapped country's own currency.
	 */
	private Currency selectedCurrency;
	private List<Country> countries;

	private void getSavedCountry() {
		if (!dataLoaded) {
			AppUtils.post(new Runnable() {

				@Override
				public void run() {
					start();
					AppUtils.cancelBatch(fetchTask);
					// If the current country and currency cannot be loaded, no fetch starts, and
					// the error dialog appears only while the activity is still active.
					if (!loadCountryAndCurrency()) {
						stop();
						if (isActive()) {
							DialogFactory.showFetchErrorDialog(ActivityCountry.this);
						}
					} else {
						selectedCountry = getCountry();
						selectedCurrency = getCurrency();
						fetchTask = new ApiBatch(ActivityCountry.this) {

							@Override
							public void onFinish() {
								// A null or empty list shows the fetch error and leaves dataLoaded
								// false, so the next resume tries again.
								if (AppUtils.isListEmpty(countries)) {
									DialogFactory.showFetchErrorDialog(ActivityCountry.this);
									LOG.error("Something was not fetched by batch API call.");
								} else {
									LOG.info("Data fetched successfully.");
									dataLoaded = true;
									getSavedCurrency();
								}

							}

							@Override
							public void onStart() {
								ActivityCountry.this.finish();
							}
						};
						ApiClient.fetchCountries(fetchTask, ActivityCountry.this, new ApiCallback<CountriesResponse>() {

							@Override
							public void onResponse(CountriesResponse countriesResponse) {
								countries = countriesResponse.getCountries();
							}

						});
						fetchTask.start();
						stop();
					}
				}

			});
		}
	}

	private void getSavedCurrency() {
		// Sorts by String.compareTo on names, which is case-sensitive. For example, "Zambia" sorts
		// before "albania" because 'Z' (90) is below 'a' (97).
		Collections.sort(countries, new Comparator() {

			public int compareCountries(final Country lhs, final Country rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}

			@Override
			public int compare(final Object lhs, final Object rhs) {
				return compareCountries((Country) lhs, (Country) rhs);
			}

		});
		countryList.setAdapter(new CountryAdapter(this, countries));
		// Emptying a non-empty search box fires the watcher, which runs the new adapter's filter
		// with empty text.
		if (StringUtils.isNotEmpty(searchField.getText().toString())) {
			searchField.setText("");
		}

		// If no current country was loaded, no dialog is shown. Confirming keeps the current
		// country and closes the screen, while declining leaves the list open for a choice.
		if (selectedCountry != null) {
			final ShipToCountryDialogFragment shipToCountryDialogFragment = new ShipToCountryDialogFragment();
			shipToCountryDialogFragment.setMessage(getString(R.string.shipping_to, selectedCountry.getName()));
			shipToCountryDialogFragment.setResultListener(new ConfirmDialog.ResultListener() {

				@Override
				public void onResult(DialogResult result, boolean confirmed) {
					if (confirmed) {
						finish();
					}
				}

			});
			shipToCountryDialogFragment.show(getSupportFragmentManager(), ActivityCountry.class.getName());
		}
	}

	@Override
	public String getTrackingName() {
		return "Select Country";
	}

	public void onClickClearText(View view) {
		searchField.setText("");
	}

	@Override
	public void onClickShoppingCart(View view) {
		super.onClickShoppingCart(view);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country);

		findViewById(R.id.layout_back_button).setOnClickListener(this);
		countryList = (ListView) findViewById(R.id.listview_choose_country);
		countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				AppUtils.hideKeyboard(ActivityCountry.this, searchField);
				// The position refers to the adapter, so it counts the filtered items. Changing to
				// a different country with items in the cart first shows a warning. Its dismissal,
				// cancelled or not, runs clearCaches, and the selection fields are updated right
				// after the dialog is shown so that clearCaches sees the new values.
				Country country = (Country) countryList.getAdapter().getItem(position);
				if (selectedCountry != null && country != null && !country.getCode().equals(selectedCountry.getCode())
						&& getShoppingCart().getItems().size() > 0) {
					DialogFactory.showAlertDialog(ActivityCountry.this, getString(R.string.change_country_notification),
							new AlertCallbacks.AlertListener() {

						@Override
						public void onDismissed(boolean cancelled) {
							clearCaches();
						}

					});
					selectedCountry = country;
					selectedCurrency = selectedCountry.getCurrency();
				} else {
					selectedCountry = country;
					selectedCurrency = selectedCountry.getCurrency();
					clearCaches();
				}
			}

		});
		searchWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(final Editable s) {
				// Nothing here.
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
				// Nothing here.
			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				// The adapter exists only after the fetch completes, so typing earlier filters
				// nothing.
				if (countryList.getAdapter() != null) {
					((CountryAdapter) countryList.getAdapter()).getFilter().filter(s);
				}
			}
		};
		searchField = (EditText) findViewById(R.id.edittext_search);
		searchField.addTextChangedListener(searchWatcher);
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Done, an unspecified action or the Enter key drops focus and hides the keyboard.
				// The event is then reported as handled.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					v.clearFocus();
					AppUtils.hideKeyboard(ActivityCountry.this, searchField);
					handled = true;
				}
				return handled;
			}

		});
	}

	@Override
	protected void onDestroy() {
		// The watcher is detached here so that it stops reacting to text changes during teardown.
		searchField.removeTextChangedListener(searchWatcher);
		super.onDestroy();
	}

	/**
	 * Does nothing when either selection is null, and in that case the screen stays open. Both
	 * setters are called even when the first reports true. If either one reports true, the cart is
	 * checked through CacheUtils before finishing.
	 */
	private void clearCaches() {
		boolean clearNeeded = false;
		if (selectedCountry != null && selectedCurrency != null) {
			if (setCountry(selectedCountry)) {
				clearNeeded = true;
			}
			if (setCurrency(selectedCurrency)) {
				clearNeeded = true;
			}
			if (clearNeeded) {
				CacheUtils.checkCartThen(ActivityCountry.this, new AbstractCartCheckCallback(ActivityCountry.this) {

					@Override
					public void onContinue() {
						finish();
					}

				});
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Forces the next onResume to fetch and rebuild the list.
		dataLoaded = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// dataLoaded is left unchanged, so a fetch cut short here restarts on the next resume.
		AppUtils.cancelBatch(fetchTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getSavedCountry();
		trackScreen();
	}

}
