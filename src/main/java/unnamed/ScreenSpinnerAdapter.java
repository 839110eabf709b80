/*
 * Spinner adapter over the Screen values that have jump-to-screen enabled, with a first null row
 * labelled "Screen not selected". Each row keeps a Screen with a label fixed at construction.
 * getItem returns the Screen, which is null for the first row, and getItemId returns its ordinal
 * or Integer.MIN_VALUE for that row. Rows reuse inflated views through a ViewHolder kept as the
 * view tag.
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

import print.io.piopublic.Screen;

import social.printfest.R;

public class ScreenSpinnerAdapter extends BaseAdapter
    implements SpinnerAdapter
{
    static class ScreenItem
    {

        public Screen screen;
        public String label;

        public ScreenItem(Screen screen)
        {
            this.screen = screen;
            String text;
            if (screen != null)
            {
                text = screen.toString();
            } else
            {
                text = "Screen not selected";
            }
            label = text;
        }
    }

    static class ViewHolder
    {

        private TextView labelView;

        private ViewHolder()
        {
        }

    }


    /**
     * list must be non-null with no null entries, since isJumpToScreenEnabled is called on each
     * one; the context is used only to get the inflater.
     */
    public ScreenSpinnerAdapter(Context context, List<Screen> list)
    {
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        items = new ArrayList<ScreenItem>();
        // first entry stands for "no screen selected"
        items.add(new ScreenItem(null));
        // Example: [A enabled, B disabled, C enabled] gives rows [null, A, C], so positions don't
        // match ordinals.
        for (Screen screen : list)
        {
            if (screen.isJumpToScreenEnabled())
            {
                items.add(new ScreenItem(screen));
            }
        }

    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return ((ScreenItem)items.get(i)).screen;
    }

    @Override
    public long getItemId(int i)
    {
        Screen screen = ((ScreenItem)items.get(i)).screen;
        long l;
        if (screen != null)
        {
            l = screen.ordinal();
        } else
        {
            // Integer.MIN_VALUE can't collide with an ordinal, because ordinals are never
            // negative.
            l = -2147483648L;
        }
        return l;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        ViewHolder holder;
        if (view == null)
        {
            // Only a new view is inflated and searched for its label; a recycled view must come
            // from this adapter so its tag holds a ViewHolder.
            view = inflater.inflate(R.layout.item_order_item_separator, viewgroup, false);
            holder = new ViewHolder();
            holder.labelView = (TextView)view.findViewById(2131362299);
            view.setTag(holder);
        } else
        {
            holder = (ViewHolder)view.getTag();
        }
        holder.labelView.setText(((ScreenItem)items.get(i)).label);
        return view;
    }

    private LayoutInflater inflater;
    private List<ScreenItem> items;
}
