/*
 * Text label that applies the light font path from the restored PIO config through FontApplier
 * after construction, keeping the centering and fitting behavior inherited from TextViewNoOverlap.
 */
package print.io.view;

import android.content.Context;
import android.util.AttributeSet;

import print.io.PIO;

import unnamed.FontApplier;

public class TextViewFontLight extends TextViewNoOverlap {

	public TextViewFontLight(Context context) {
		this(context, null);
	}

	public TextViewFontLight(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public TextViewFontLight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		FontApplier.applyFont(this, PIO.getRestoredPIOConfig(context).getFontPathInAssetsLight());
	}
}
