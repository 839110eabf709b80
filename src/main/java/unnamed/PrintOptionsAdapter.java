/*
 * Defines five option pages for a print product: four list pickers and one size picker. Preset
 * option names are listed in a different order from the pages.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.beans.productvariants.Option;

public class PrintOptionsAdapter extends OptionsSelectionBase {

    public PrintOptionsAdapter(OptionsProduct product) {
        super(product);
    }

    @Override
    public int getOptionCount() {
        // Must match the positions handled in createItem and getItemType, since createItem returns
        // null for position 5 or above.
        return 5;
    }

    @Override
    protected PageItem createItem(int position, List<Option> options) {
        // Positions 0 to 3 build list items with fixed labels, position 4 builds the size item,
        // and any other position yields null.
        return
                position == 0 ? new ListOptionItem(product, options, "Print Type") :
                position == 1 ? new ListOptionItem(product, options, "Frame Color") :
                position == 2 ? new ListOptionItem(product, options, "Mat Size") :
                position == 3 ? new ListOptionItem(product, options, "Frame Type") :
                position == 4 ? new SizeOptionItem2(product, options, "Print Size") :
                null;
    }

    @Override
    public int getItemType(int position) {
        // Type 0 covers the four list pages, 1 the size page at position 4, and 2 any other
        // position.
        return position == 0
                || position == 1
                || position == 2
                || position == 3
                ? 0 : (position == 4)
                ? 1 : 2;
    }

    @Override
    public List<String> getPresetOptionNames() {
        // This order differs from page order: for example, Print Size is second here but is the
        // fifth page.
        return Arrays.asList(new String[]{
                "Print Type",
                "Print Size",
                "Frame Color",
                "Frame Type",
                "Mat Size",
        });
    }
}
