/*
 * Auto-complete field that applies the config's normal font in its constructor.
 */
package print.io.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import print.io.PIO;

import unnamed.FontApplier;

/** AutoCompleteTextView that uses the normal font path from the restored config. */
public class AutoCompleteTextViewFont extends AutoCompleteTextView {

	public AutoCompleteTextViewFont(Context context) {
		// Each shorter constructor delegates down, so the font is applied whichever constructor
		// the inflater or code uses.
		this(context, null);
	}

	public AutoCompleteTextViewFont(Context context, AttributeSet attrs) {
		// Falls back to the platform's auto-complete style, so the view keeps the look of a plain
		// AutoCompleteTextView.
		this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
	}

	public AutoCompleteTextViewFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The config must be restorable from this context when the view is created, because it is
		// read here.
		FontApplier.applyFont(this, PIO.getRestoredPIOConfig(context).getFontPathInAssetsNormal());
	}
}
