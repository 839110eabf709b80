/*
 * Builds one step of a product-building flow as a grid of the host's options. The constructor
 * reads context, options and inflater from the host once. createView inflates the step, numbers
 * its title from the host's position and wires taps. A tap marks the option selected in the
 * adapter, reports its name to the host, then asks the host to advance.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

import print.io.R;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.view.ExpandableHeightGridView;

public class FixedPageItem implements PageItem {

    protected List<ProductBuildOption> options;
    protected ProductBuildHost host;
    protected Context context;

    protected int columnCount;
    protected boolean showLabels;

    protected LayoutInflater inflater;
    protected int itemWidth;

    public FixedPageItem(ProductBuildHost host, int columnCount, boolean showLabels) {

        this.host = host;
        this.context = host.getContext();
        this.options = host.getOptions();
        this.columnCount = columnCount;
        this.showLabels = showLabels;

        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // A quarter of the screen width, e.g. 270 px on a 1080 px screen.
        this.itemWidth = ViewUtils.getScreenWidth(context) / 4;
    }

    @Override
    public View createView(ViewGroup parent) {

        final View view = inflater.inflate(R.layout.item_custom_step_grid, parent, false);
        // Positions are zero-based, so the item at host position 0 is titled as step 1.
        Spanned fromHtml = Html.fromHtml(context.getString(R.string.step_choose_photo_layout_design, host.getPosition(this) + 1));
        ((TextView) view.findViewById(R.id.textview_step_title)).setText(fromHtml);

        ExpandableHeightGridView gridView = (ExpandableHeightGridView) view.findViewById(R.id.gridview_step_options);
        // Columns are capped at the option count: columnCount 4 with 2 options gives 2 columns,
        // with 6 options gives 4.
        int numColumns = options.size() >= columnCount ? columnCount : options.size();
        gridView.setNumColumns(numColumns);
        ProductBuildOptionAdapter gridAdapter = new ProductBuildOptionAdapter(context, options, R.drawable.placeholder_three_dots, numColumns, showLabels);
        gridView.setAdapter(gridAdapter);
        gridView.setExpanded(true);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private ProductBuildOptionAdapter adapter;

            {
                // The instance initializer fetches the adapter once, when the listener is created,
                // after setAdapter has run above.
                adapter = (ProductBuildOptionAdapter) gridView.getAdapter();
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Order matters: highlight the cell, tell the host the chosen option's name, then
                // move on.
                adapter.setSelectedPosition(position);

                FixedPageItem.this.host.onOptionSelected(FixedPageItem.this, options.get(position).getName());
                FixedPageItem.this.host.advance();
            }
        });

        return view;
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void setSelected(boolean selected) {
    }
}
