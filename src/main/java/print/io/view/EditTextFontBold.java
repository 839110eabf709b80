/*
 * Text input that loads the bold font path from the restored PIO config and applies it through
 * FontApplier once constructed; the shorter constructors chain to the full one with the platform
 * edit-text style as default.
 */
package print.io.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import print.io.PIO;

import unnamed.FontApplier;

public class EditTextFontBold extends EditText {

    public EditTextFontBold(Context context) {
        this(context, null);
    }

    public EditTextFontBold(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextFontBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        FontApplier.applyFont(this, PIO.getRestoredPIOConfig(context).getFontPathInAssetsBold());
    }
}
