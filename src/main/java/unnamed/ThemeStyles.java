/*
 * Fixed styling for rows: titles are dark gray in the default face, and values are black in the
 * bold face.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;

/** Colours and type faces of the payment screens' rows. */
final class ThemeStyles {
    static final int titleColor = Color.DKGRAY;
    static final int valueColor = Color.BLACK;
    static final Typeface titleTypeface = Typeface.DEFAULT;
    static final Typeface valueTypeface = Typeface.DEFAULT_BOLD;

    private ThemeStyles() {
    }
}
