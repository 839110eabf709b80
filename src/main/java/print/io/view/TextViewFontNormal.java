/*
 * Text label that applies the normal font path from the restored PIO config through FontApplier
 * after construction, keeping the centering and fitting behavior inherited from TextViewNoOverlap.
 */
package print.io.view;

import android.content.Context;
import android.util.AttributeSet;

import print.io.PIO;

import unnamed.FontApplier;

public class TextViewFontNormal extends TextViewNoOverlap {

	public TextViewFontNormal(Context context) {
		this(context, null);
	}

	public TextViewFontNormal(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public TextViewFontNormal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		FontApplier.applyFont(this, PIO.getRestoredPIOConfig(context).getFontPathInAssetsNormal());
	}
}
