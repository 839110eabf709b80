/*
 * Feeds a spinner one row per Environment constant, in declaration order, with each row showing
 * the constant's toString text in the label of an inflated item layout. Row views are recycled,
 * and a ViewHolder kept in each view's tag holds the label.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import print.io.piopublic.Environment;

import social.printfest.R;

/**
 * Display the Environments to choose, to append to the env chooser spinner
 */
public class EnvironmentSpinnerAdapter extends BaseAdapter implements SpinnerAdapter{

    private LayoutInflater inflater;

    /**
     * Holds the label found in a row view, so a recycled row can be filled without another
     * findViewById lookup.
     */
    static class ViewHolder {
        private TextView label;

        private ViewHolder() {}
    }

    private List<Environment> environments;

    public EnvironmentSpinnerAdapter(Context context){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is fixed at construction, so each list position equals the enum ordinal and
        // getItemId returns the same number as the position.
        environments = Arrays.asList(Environment.values());
    }

    @Override
    public int getCount() {
        return environments.size();
    }

    @Override
    public Object getItem(int position) {
        return environments.get(position);
    }

    @Override
    public long getItemId(int position) {
        Environment env = environments.get(position);
        // A null entry would map to Integer.MIN_VALUE, which no ordinal can equal because ordinals
        // start at zero.
        return env == null ? Integer.MIN_VALUE : env.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            convertView = inflater.inflate(R.layout.item_order_item_separator, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.label);
            // The tag must be set here, because the recycled branch below reads it back and casts
            // it to ViewHolder.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.label.setText(environments.get(position).toString());

        return convertView;
    }
}
