/*
 * Text label built on AutoResizeTextView that applies the normal font path from the restored PIO
 * config through FontApplier; the shorter constructors chain to the full one with the platform
 * text-view style.
 */
package print.io.view;

import android.content.Context;
import android.util.AttributeSet;

import print.io.PIO;

import unnamed.FontApplier;

public class TextViewFontNormalResize extends AutoResizeTextView {

	public TextViewFontNormalResize(Context context) {
		this(context, null);
	}

	public TextViewFontNormalResize(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public TextViewFontNormalResize(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		FontApplier.applyFont(this, PIO.getRestoredPIOConfig(context).getFontPathInAssetsNormal());
	}
}
