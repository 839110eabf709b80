/*
 * Feeds a spinner with a leading "Product not selected" placeholder followed by one row per
 * ProductType constant in declaration order, so position p above zero holds ProductType.values()[p
 * - 1]. Rows are built once in the constructor and never change; getView renders each row's label
 * into an inflated layout, and BaseAdapter's default drop-down view reuses that same rendering.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.piopublic.ProductType;

import social.printfest.R;

/**
 * A simple {@link SpinnerAdapter} that delivers products
 */
public class ProductSpinnerAdapter extends BaseAdapter implements SpinnerAdapter
{
    static class SpinnerItem
    {
        public SpinnerItem ( ProductType productType )
        {
            // The null placeholder gets fixed text; real types show their toString().
            this.label = productType == null ? "Product not selected" : productType.toString ();
            this.productType = productType;
        }

        public String label;
        public ProductType productType;
    }

    static class ViewHolder
    {
        private TextView textView;

        private ViewHolder ()
        {
        }
    }

    private LayoutInflater inflater;

    private List<SpinnerItem> items;

    public ProductSpinnerAdapter ( Context context )
    {
        inflater = ( LayoutInflater ) context.getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
        items = new ArrayList<SpinnerItem> ();
        items.add ( new SpinnerItem ( null ) );
        ProductType[] productTypes = ProductType.values ();
        for ( ProductType pt : productTypes )
        {
            items.add ( new SpinnerItem ( pt ) );
        }
    }

    @Override
    public int getCount()
    {
        return items.size ();
    }

    @Override
    public Object getItem ( int position )
    {
        // Returns null for the placeholder at position 0.
        return items.get ( position ).productType;
    }

    @Override
    public long getItemId ( int position )
    {
        ProductType productType = items.get ( position ).productType;
        // Ordinals are never negative, so Integer.MIN_VALUE cannot clash with a real type's id.
        return productType == null ? Integer.MIN_VALUE : productType.ordinal ();
    }

    @Override
    public View getView ( int position, View convertView, ViewGroup parent )
    {
        // Reuses the holder stored in a recycled view's tag, so findViewById runs only when a row
        // is first inflated.
        ViewHolder viewHolder = null;
        if ( convertView == null )
        {
            convertView = inflater.inflate ( R.layout.item_order_item_separator, parent, false );
            viewHolder = new ViewHolder();
            viewHolder.textView = ( TextView ) convertView.findViewById ( R.id.itemSeparatorTextView );
            convertView.setTag ( viewHolder );
        }
        else
        {
            viewHolder = ( ViewHolder ) convertView.getTag ();
        }

        SpinnerItem item = items.get ( position );
        viewHolder.textView.setText ( item.label );
        return convertView;
    }

}
