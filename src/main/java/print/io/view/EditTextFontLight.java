/*
 * Text input that loads the light font path from the restored PIO config and applies it through
 * FontApplier once constructed; the shorter constructors chain to the full one with the platform
 * edit-text style as default.
 */
package print.io.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import print.io.PIO;

import unnamed.FontApplier;

public class EditTextFontLight extends EditText {

    public EditTextFontLight(Context context) {
        this(context, null);
    }

    public EditTextFontLight(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextFontLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        FontApplier.applyFont(this, PIO.getRestoredPIOConfig(context).getFontPathInAssetsLight());
    }
}
