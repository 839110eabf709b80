/*
 * run clears CacheUtils first and then runs the inherited CartUpdateTask work, so the cache is
 * empty before the cart is handled.
 */
package unnamed;

import android.app.Activity;

/** After an order: what checkout kept for it goes, and the emptied cart is written to disk. */
public class PostOrderTask extends CartUpdateTask {

    public PostOrderTask(Activity activity) {
        super(activity);
    }

    @Override
    public void run() {
        CacheUtils.clear();
        super.run();
    }
}
