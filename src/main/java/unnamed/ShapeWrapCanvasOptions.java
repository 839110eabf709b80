/*
 * Sets up option selection for a canvas product with three option screens: Shape, Wrap Type and
 * Canvas Size. createItem builds the item for each position, and getItemType groups the positions
 * into view types.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.beans.productvariants.Option;

public class ShapeWrapCanvasOptions extends OptionsSelectionBase
{
    /**
     * Constructor for ShapeWrapCanvasOptions
     * @param product the product
     */
    public ShapeWrapCanvasOptions(Product product)
    {
        super(product);
    }

    /**
     * Gives you count
     */
    @Override
    public int getOptionCount()
    {
        return 3;
    }

    /**
     * Create Item
     */
    @Override
    protected PageItem createItem(final int position, List<Option> options)
    {
        PageItem fragment = null;
        // Positions 0 and 1 (Shape, Wrap Type) use CaseStyleOptionFragment and position 2 (Canvas
        // Size) uses SizeOptionItem; any position beyond these returns null.
        switch (position)
        {
            case 0:
                fragment = new CaseStyleOptionFragment(product, options, "Shape");
                break;
            case 1:
                fragment = new CaseStyleOptionFragment(product, options, "Wrap Type");
                break;
            case 2:
                fragment = new SizeOptionItem(product, options, "Canvas Size");
                break;
        }
        return fragment;
    }

    /**
     * Gets all the option names
     */
    @Override
    public List<String> getPresetOptionNames()
    {
        return Arrays.asList(new String[]{"Shape", "Canvas Size", "Wrap Type"});
    }

    /**
     * Get item type
     */
    @Override
    public int getItemType(int position)
    {
        int type;
        // Matches createItem: the two case-style fragments share type 0, the size item at position
        // 2 is type 1, and any other position is type 2.
        if (position == 0 || position == 1)
        {
            type = 0;
        }
        else if (position == 2)
        {
            type = 1;
        }
        else
        {
            type = 2;
        }
        return type;
    }
}
