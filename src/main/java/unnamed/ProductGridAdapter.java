/*
 * Left abstract, so a subclass supplies what CategoryFilterable needs; getItemAt returns the
 * product typed through getTypedItem, and release does nothing unless overridden.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import print.io.beans.Product;

/** The product grid of the second products screen, narrowed by category. */
public abstract class ProductGridAdapter extends BaseListAdapter<Product> implements CategoryFilterable {

    public ProductGridAdapter(Context context, List<Product> items) {
        super(context, items);
    }

    public Product getItemAt(int position) {
        return getTypedItem(position);
    }

    /** Lets go of the images the grid holds while the screen is stopped. */
    public void release() {
    }
}
