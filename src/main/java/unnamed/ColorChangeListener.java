/*
 * Receives the colour value picked on a colour stripe.
 */
package unnamed;

/** Hears the colour picked on a ColorPickerStripe. */
public interface ColorChangeListener {

	void onColorSelected(int color);
}
