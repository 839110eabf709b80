/*
 * Shows a searchable list of countries in a dialog. It reports the user's pick, a cancel-button
 * press or a dialog cancel to a CountryChosenListener. Each resume starts a fetch until one
 * succeeds: a BatchJob runs the countries API call, the callback stores the returned list, and
 * onFinish sorts it and installs a CountryAdapter. Text typed in the search field drives the
 * adapter's filter, and pausing cancels any running fetch.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import print.io.ActivitySideMenu;
import print.io.R;
import print.io.beans.Country;
import print.io.beans.response.CountriesResponse;

public class CountryChooserDialog extends DialogResult implements View.OnClickListener {

    private static final Logger log = new Logger(CountryChooserDialog.class);

    /**
     * May stay null; both cancel paths then notify nobody.
     */
    private CountryChosenListener listener;
    /**
     * Set by the API callback and sorted in place by showCountries.
     */
    private List<Country> countries;
    /**
     * Replaced on every fetch after the previous job is cancelled; onPause cancels the current
     * one.
     */
    private BatchJob fetchTask;
    private ListView countryList;
    private EditText searchField;
    private TextWatcher searchWatcher;
    /**
     * Set only after a non-empty list arrives, so later resumes skip the network. A failed or
     * empty fetch leaves it false, and the next resume retries.
     */
    private boolean dataFetched;


    public interface CountryChosenListener {
        /**
         * Called when the user picks a country, presses the cancel button or cancels the dialog.
         *
         * @param country  The country chosen by the user, or null when none was chosen
         * @param canceled Set to true when the dialog itself was cancelled
         */
        void onCountryChosen(Country country, boolean canceled);
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(R.layout.dialog_choose_country, container);
    }

    public void setListener(CountryChosenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            // canceled is true here but false from the cancel button, so the listener can tell a
            // dialog cancel (back press or outside touch) from an explicit cancel.
            listener.onCountryChosen(null, true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageview_clear_text) {
            onClickClearText();
        } else if (id == R.id.button_cancel) {
            onClickCancel();
        }
    }

    public void onClickClearText() {
        searchField.setText("");//this will clear the filter as well
    }

    private void onClickCancel() {
        // Dismisses first, then reports that no country was chosen, with canceled false.
        dismiss();
        if (listener != null) {
            listener.onCountryChosen(null, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        //resizes when softkeyboard appears
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        v.findViewById(R.id.button_cancel).setOnClickListener(this);

        v.findViewById(R.id.imageview_clear_text).setOnClickListener(this);

        countryList = (ListView) v.findViewById(R.id.listview_choose_country);
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
                final Country country = (Country) countryList.getAdapter().getItem(position);
                listener.onCountryChosen(country, false);
                dismiss();
            }
        });

        searchWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after the first successful fetch, so text typed earlier
                // filters nothing. showCountries then clears the field, so that text is not
                // applied later either.
                if (countryList.getAdapter() != null) {

                    ((CountryAdapter) countryList.getAdapter()).getFilter()
                            .filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        searchField = (EditText) v.findViewById(R.id.edittext_search);
        searchField.addTextChangedListener(searchWatcher);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                //IME "done", an unspecified action or the hardware enter key hide the keyboard
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_NULL ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    v.clearFocus();
                    AppUtils.hideKeyboard(getActivity(), searchField);
                    handled = true;
                }
                // Returning false leaves every other editor action to the default handling.
                return handled;
            }
        });

        return v;
    }

    private void fetchCountries() {
        if (dataFetched) {
            return;
        }

        AppUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                final ActivitySideMenu activity = (ActivitySideMenu) getActivity();
                activity.start();
                // Cancels any job still running from an earlier resume before a new one replaces
                // it.
                AppUtils.cancelTask(fetchTask);
                fetchTask = new BatchJob(activity) {

                    @Override
                    public void onStart() {
                        dismiss();
                    }

                    @Override
                    public void onFinish() {
                        // A null or empty list shows the error dialog and returns without setting
                        // dataFetched, so the next onResume fetches again.
                        if (AppUtils.isEmptyList(countries)) {
                            DialogFactory.showFetchErrorDialog(activity);
                            log.warn("Something was not fetched by batch API call.");
                            return;
                        }
                        log.info("Data fetched successfully.");
                        dataFetched = true;
                        showCountries();
                        activity.stop();
                    }
                };
                ApiClient.execute(fetchTask, activity, new ApiCallback<CountriesResponse>() {
                    @Override
                    public void onResponse(final CountriesResponse response) {
                        // Only stores the list; onFinish decides whether it is usable.
                        countries = response.getCountries();
                    }
                });
                fetchTask.start();
            }
        });
    }

    private void showCountries() {
        // Sorts countries in place with String.compareTo on the names, which compares UTF-16
        // values case-sensitively. For example, "Zambia" sorts before "aruba" because uppercase
        // letters precede lowercase ones.
        Collections.sort(countries, new Comparator() {

            public int compareCountries(Country object1, Country object2) {
                return ((Country) object1).getName().compareTo(
                        ((Country) object2).getName());
            }

            @Override
            public int compare(Object object1, Object object2) {
                // The raw Comparator receives Objects, so a non-Country element would throw
                // ClassCastException here.
                return compareCountries((Country) object1, (Country) object2);
            }
        });

        countryList.setAdapter(new CountryAdapter(getActivity(), countries));
        // Clearing a non-empty search fires the watcher, which resets the new adapter's filter so
        // that every country shows.
        if (StringUtils.isNotEmpty(searchField.getText().toString())) {
            searchField.setText("");
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the watcher so that later text changes no longer reach the list.
        searchField.removeTextChangedListener(searchWatcher);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops an in-flight fetch while the dialog is paused; onResume starts a fresh one unless
        // dataFetched is set.
        AppUtils.cancelTask(fetchTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchCountries();
    }
}
