/*
 * run fetches the cart only when it runs, so it saves the cart as it stands then, not as it was at
 * construction.
 */
package unnamed;

import android.content.Context;

/** Writes the cart, as it is now, to disk in the background. */
public class CartUpdateTask implements Runnable {

    private final Context context;

    public CartUpdateTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        CartStore.saveCart(context, CartStore.getCart(context));
    }
}
