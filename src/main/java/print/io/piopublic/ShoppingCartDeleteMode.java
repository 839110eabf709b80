/*
 * Two values: the cart's remove button hidden or visible.
 */
package print.io.piopublic;

/**
 * Whether the shopping cart shows its remove button.
 */
public enum ShoppingCartDeleteMode {
	HIDDEN, VISIBLE
}
