/*
 * Keeps BaseListAdapter's behaviour under another name; getItem2 returns the item at a position
 * with its element type, through getTypedItem.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/** The name CategorySearchAdapter gives {@link BaseListAdapter}. */
public abstract class ItemListAdapter<T> extends BaseListAdapter<T> {

    public interface ItemViewHolder extends BaseListAdapter.ViewHolder {
    }

    public ItemListAdapter(Context context, List<T> items) {
        super(context, items);
    }

    public T getItem2(int position) {
        return getTypedItem(position);
    }
}
