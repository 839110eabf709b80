/*
 * Defines four preset product options with their page items and item types. Backing, Surface and
 * Shape (indices 0 to 2) use CaseStyleOptionFragment with type 0, and "Metal Print Size" (index 3)
 * uses SizeOptionItem with type 1.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.beans.productvariants.Option;

public class ProductOptionsList extends OptionsSelectionBase {
    public ProductOptionsList(final ProductOptionsContext productOptionsContext) {
        super(productOptionsContext);
    }

    @Override
    public int getOptionCount() {
        return 4;
    }

    /**
     * Any index outside 0 to 3 returns null, so callers must stay below getOptionCount().
     */
    @Override
    protected PageItem createItem(final int n, final List<Option> list) {
        if (n == 0) {
            return new CaseStyleOptionFragment(this.product, list, "Backing");
        }
        if (n == 1) {
            return new CaseStyleOptionFragment(this.product, list, "Surface");
        }
        if (n == 2) {
            return new CaseStyleOptionFragment(this.product, list, "Shape");
        }
        if (n == 3) {
            return new SizeOptionItem(this.product, list, "Metal Print Size");
        }
        return null;
    }

    /**
     * Out-of-range indices return type 2, which matches no item that createItem builds.
     */
    @Override
    public int getItemType(final int n) {
        if (n == 0) {
            return 0;
        }
        if (n == 1) {
            return 0;
        }
        if (n == 2) {
            return 0;
        }
        if (n == 3) {
            return 1;
        }
        return 2;
    }

    /**
     * The labels must match createItem's labels in the same order, or names and items fall out of
     * step.
     */
    @Override
    public List<String> getPresetOptionNames() {
        return Arrays.<String>asList("Backing", "Surface", "Shape", "Metal Print Size");
    }
}
