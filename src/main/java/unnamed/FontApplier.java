/*
 * Loads each asset path into a Typeface once and keeps it in a static map that all views share.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import print.io.beans.producttemplate.Font;

/** Sets typefaces from font files in the assets; a file that is not there leaves the view as it is. */
public class FontApplier {

	private static final Map<String, Typeface> TYPEFACES = new HashMap<String, Typeface>();

	public static void applyFont(TextView view, String assetPath) {
		// A blank path leaves the view's typeface unchanged.
		if (StringUtils.isNotBlank(assetPath)) {
			Typeface typeface = typeface(view.getContext(), assetPath);
			if (typeface != null) {
				view.setTypeface(typeface);
			}
		}
	}

	/** Template fonts are in the assets' fonts folder, which the text editor lists. */
	public static void applyFont(TextView view, Font font) {
		applyFont(view, "fonts/" + font.getFileName());
	}

	/**
	 * Same as applyFont with a Font.
	 */
	public static void apply(TextView view, Font font) {
		applyFont(view, font);
	}

	/**
	 * Synchronized because every caller shares the static map.
	 */
	private static synchronized Typeface typeface(Context context, String assetPath) {
		if (!TYPEFACES.containsKey(assetPath)) {
			Typeface typeface = null;
			try {
				typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
			} catch (RuntimeException e) {
				LogUtil.log(FontApplier.class, "Font " + assetPath + " not found");
			}
			// The typeface is stored even when null, so a missing font is tried and logged only
			// once, and later calls return null at once.
			TYPEFACES.put(assetPath, typeface);
		}
		return TYPEFACES.get(assetPath);
	}
}
