/*
 * Autocomplete adapter whose rows come from a places list that its Filter replaces:
 * performFiltering asks ApiClient.autocompletePlaces for the typed text plus the stored query, and
 * publishResults swaps in the returned list and refreshes the view. getCount and getItem read that
 * list, not ArrayAdapter's own storage, and getItem returns a place's description string.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.AutocompletePlace;

/**
 * ArrayAdapter to support autocomplete of places
 *
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter {

    private List<AutocompletePlace> places = new ArrayList<AutocompletePlace>();
    private Filter filter;
    private String query;

    public PlaceAutocompleteAdapter(Context context, int resource) {
        super(context, resource);
    }

    public String getDescription(int index) {
        return places.get(index).description;
    }

    public List<AutocompletePlace> getPlaces() {
        return places;
    }

    public void setQuery(String query) {
        // The stored value goes as the second argument of each later autocomplete request;
        // setCountryCode writes the same field.
        this.query = query;
    }

    public List<AutocompletePlace> getItems() {
        return getPlaces();
    }

    public void setCountryCode(String countryCode) {
        setQuery(countryCode);
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Filter getFilter() {
        // Created on the first call and reused for every later call.
        if (filter == null) {
            filter = new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();

                    // Query for new list of search results
                    List<AutocompletePlace> list;

                    if (constraint != null) {
                        // Android runs performFiltering on a worker thread, so this lookup stays
                        // off the UI thread; a null constraint yields an empty list, which clears
                        // the suggestions.
                        list = ApiClient.autocompletePlaces(constraint.toString(), query);
                    } else {
                        // Default to empty list
                        list = new ArrayList<AutocompletePlace>();
                    }

                    filterResults.values = list;
                    filterResults.count = list.size();
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    places = (List<AutocompletePlace>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return getDescription(position);
    }
}
