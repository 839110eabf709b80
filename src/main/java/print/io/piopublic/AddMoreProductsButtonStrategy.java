/*
 * Chooses between opening the products screen and going back to the host app.
 */
package print.io.piopublic;

/**
 * Where the cart's add more products button leads.
 */
public enum AddMoreProductsButtonStrategy {
	OPEN_PRODUCTS_SCREEN, RETURN_TO_HOST_ACTIVITY
}
