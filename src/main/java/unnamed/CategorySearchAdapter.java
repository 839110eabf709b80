/*
 * List adapter for product categories built on ItemListAdapter's hooks: createView inflates
 * item_category, createViewHolder wraps the row in a CategoryViewHolder, and bind writes the name
 * of the category at a position into the row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import print.io.R;
import print.io.beans.ProductCategory;

public class CategorySearchAdapter extends ItemListAdapter<ProductCategory> {

    public CategorySearchAdapter(Context context, List<ProductCategory> data) {
        super(context, data);
    }

    // override父类的方法，创建CategoryViewHolder
    @Override
    protected ItemListAdapter.ItemViewHolder createViewHolder(View view) {
        return new CategoryViewHolder(view);
    }

    // override父类的方法，创建 item_category 项视图 View
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_category, parent, false);
    }

    class CategoryViewHolder implements ItemListAdapter.ItemViewHolder {
        private TextView nameText;

        public CategoryViewHolder(View v) {
            // Looks up the name TextView once per inflated row, so later bind calls only set text.
            nameText = (TextView) v.findViewById(R.id.textview_category_name);
        }

        /**
         * Binds the item at index to this view
         */
        @Override
        public void bind(int index) {
            // Being an inner class, the holder reaches the enclosing adapter's getItem2 to fetch
            // the category for this index.
            ProductCategory category = getItem2(index);
            nameText.setText(category.getName());
        }
    }
}
