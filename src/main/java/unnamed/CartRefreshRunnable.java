/*
 * Hands the cart screen to CartUpdateTask as its context; nothing else changes.
 */
package unnamed;

import print.io.ActivityShoppingCart;

/** {@link CartUpdateTask} of the cart screen. */
public class CartRefreshRunnable extends CartUpdateTask {

    public CartRefreshRunnable(ActivityShoppingCart activity) {
        super(activity);
    }
}
