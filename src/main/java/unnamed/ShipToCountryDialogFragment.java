/*
 * Confirm dialog whose body is the ship-to-country layout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import print.io.R;

public class ShipToCountryDialogFragment extends ConfirmDialog {
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // With a non-null container, this two-argument inflate attaches the layout and returns the
        // container rather than the layout's own root.
        View v = inflater.inflate(R.layout.dialog_ship_to_country, container);
        return v;
    }
}
