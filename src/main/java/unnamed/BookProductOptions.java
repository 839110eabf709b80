/*
 * Sets up option selection for a book product with five option screens: Size, Paper Finish, Page
 * Count, Paper Type and Cover Type. createItem builds the page item for each position, getItemType
 * groups positions into view types, and getPresetOptionNames lists the names in the same order as
 * the positions.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.beans.productvariants.Option;

public class BookProductOptions extends OptionsSelectionBase
{

    /**
     * Constructor
     *
     * @param product the product
     */
    public BookProductOptions(Product product)
    {
        super(product);
    }

    @Override
    public PageItem createPage(int pageIndex)
    {
        // pageIndex is not used; every page gets the same fixed item, built with 2 and true.
        return new FixedPageItem(product, 2, true);
    }
    
    @Override
    public int getOptionCount()
    {
        return 5;
    }

    @Override
    protected PageItem createItem(final int position, List<Option> options)
    {
        PageItem pageItem = null;
        // Positions 0 to 4 match getOptionCount; any other position matches no case and returns
        // null.
        switch (position)
        {
            case 0:
                pageItem = new CaseStyleOptionFragment(product, options, "Size");
                break;
            case 1:
                pageItem = new CaseStyleOptionFragment(product, options, "Paper Finish");
                break;
            case 2:
                // Page Count is the only position that uses PageCountOption; the others use
                // CaseStyleOptionFragment.
                pageItem = new PageCountOption(product, options, "Page Count");
                break;
            case 3:
                pageItem = new CaseStyleOptionFragment(product, options, "Paper Type");
                break;
            case 4:
                pageItem = new CaseStyleOptionFragment(product, options, "Cover Type");
                break;
        }
        return pageItem;
    }

    @Override
    public List<String> getPresetOptionNames()
    {
        return Arrays.asList(new String[]{"Size", "Paper Finish", "Page Count", "Paper Type", "Cover Type"});
    }

    /**
     * Get the itemType
     */
    @Override
    public int getItemType(int position)
    {
        int type;
        // Positions 0 to 2 give type 0, positions 3 and 4 give type 1, and anything else gives
        // type 2; e.g. position 3 (Paper Type) is type 1.
        if (position == 0 || position == 1 || position == 2)
        {
            type = 0;
        }
        else if (position == 3 || position == 4)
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
