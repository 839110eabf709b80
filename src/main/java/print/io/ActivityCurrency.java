/*
 * Lets the user pick a currency from a searchable list fetched from the API. On resume, unless
 * data has already loaded, it loads the current country and currency. It then fetches the
 * currencies in an ApiBatch and shows them in a filterable adapter. A tap calls setCurrency, runs
 * a cart check first if setCurrency reports true, and then returns RESULT_OK and finishes.
 * dataLoaded is cleared by onNewIntent, and the batch is cancelled on pause.
 */
package print.io;

import android.app.Activity;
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

import java.util.List;

import print.io.beans.Currency;
import print.io.beans.response.CurrenciesResponse;

import unnamed.AbstractCartCheckCallback;
import unnamed.ApiBatch;
import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.CacheUtils;
import unnamed.CurrencyAdapter;
import unnamed.DialogFactory;
import unnamed.Logger;

public class ActivityCurrency extends ActivitySideMenu {

	private static final Logger LOG = new Logger(ActivityCurrency.class);

	/**
	 * Cancelled in onPause and before each new fetch replaces it.
	 */
	private ApiBatch fetchTask;
	/**
	 * Set true only when a non-empty currency list arrives. Reset by onNewIntent so the next
	 * resume fetches again.
	 */
	private boolean dataLoaded;
	private TextWatcher searchWatcher;
	private EditText searchField;

	private ListView currencyList;

	private List<Currency> currencies;

	private void getSavedCountry() {
		if (!dataLoaded) {
			AppUtils.post(new Runnable() {

				@Override
				public void run() {
					start();
					AppUtils.cancelBatch(fetchTask);
					// If the current country and currency cannot be loaded, no request is made,
					// and the error dialog appears only if the activity is still active.
					if (!loadCountryAndCurrency()) {
						stop();
						if (isActive()) {
							DialogFactory.showFetchErrorDialog(ActivityCurrency.this);
						}
					} else {
						fetchTask = new ApiBatch(ActivityCurrency.this) {

							@Override
							public void onFinish() {
								// A null or empty list shows the fetch error and leaves dataLoaded
								// false, so the next resume retries.
								if (AppUtils.isListEmpty(currencies)) {
									DialogFactory.showFetchErrorDialog(ActivityCurrency.this);
									LOG.error("Something was not fetched by batch API call.");
								} else {
									LOG.info("Data fetched successfully.");
									dataLoaded = true;
									getSavedCurrency();
								}

							}

							@Override
							public void onStart() {
								ActivityCurrency.this.finish();
							}
						};
						ApiClient.fetchCurrencies(fetchTask, ActivityCurrency.this, new ApiCallback<CurrenciesResponse>() {

							@Override
							public void onResponse(CurrenciesResponse currenciesResponse) {
								currencies = currenciesResponse.getCurrencies();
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
		// Unlike the country list, currencies are shown in the order the response gives them.
		currencyList.setAdapter(new CurrencyAdapter(this, currencies));
	}

	@Override
	public String getTrackingName() {
		return "Select Currency";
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
		setContentView(R.layout.activity_currency);

		findViewById(R.id.layout_back_button).setOnClickListener(this);
		currencyList = (ListView) findViewById(R.id.listview_choose_currency);
		currencyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				AppUtils.hideKeyboard(ActivityCurrency.this, searchField);
				// handle currency change
				Currency currency = (Currency) currencyList.getAdapter().getItem(position);
				if (currency != null) {
					// If setCurrency reports true, the cart is checked before finishing. Either
					// way the caller receives RESULT_OK, even when the tapped currency was already
					// the current one.
					if (setCurrency(currency)) {
						CacheUtils.checkCartThen(ActivityCurrency.this, new AbstractCartCheckCallback(ActivityCurrency.this) {

							@Override
							public void onContinue() {
								setResult(Activity.RESULT_OK);
								ActivityCurrency.this.finish();
							}

						});
					} else {
						setResult(Activity.RESULT_OK);
						ActivityCurrency.this.finish();
					}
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
				// The adapter is null until the fetch finishes, so typing earlier does no
				// filtering.
				if (currencyList.getAdapter() != null) {
					((CurrencyAdapter) currencyList.getAdapter()).getFilter().filter(s);
				}
			}
		};
		searchField = (EditText) findViewById(R.id.edittext_search);
		searchField.addTextChangedListener(searchWatcher);
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Done, an unspecified action or the Enter key clears focus and hides the
				// keyboard, and the event is reported as handled.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					v.clearFocus();
					AppUtils.hideKeyboard(ActivityCurrency.this, searchField);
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

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Clearing the flag makes the next onResume fetch and rebuild the list.
		dataLoaded = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A cancelled fetch leaves dataLoaded false, so the next resume starts it again.
		AppUtils.cancelBatch(fetchTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getSavedCountry();
		trackScreen();
	}


}
