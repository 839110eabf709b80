/*
 * Fills a spinner with the quantities 0 through 99 in order, so the selected position equals the
 * chosen quantity.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

/** Spinner items "0" to "99": the position is the quantity. */
public class QuantityAdapter extends ArrayAdapter<String> {

	/**
	 * Items run from 0 to COUNT - 1, so 100 gives a maximum of 99.
	 */
	private static final int COUNT = 100;

	public QuantityAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 0; i < COUNT; i++) {
			add(Integer.toString(i));
		}
	}
}
