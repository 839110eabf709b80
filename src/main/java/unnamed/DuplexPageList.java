package unnamed;

/**
 * Adapter with exactly two pages, both ProductOptionStep; page 0 passes true and page 1 passes
 * false.
 */
public class DuplexPageList extends ItemAdapterBase {
    public DuplexPageList(final ProductOptionsContext productOptionsContext) {
        super(productOptionsContext);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public PageItem createPage(final int n) {
        if (n == 0) {
            return new ProductOptionStep(product, true);
        }
        if (n == 1) {
            return new ProductOptionStep(product, false);
        }
        return null;
    }

    /**
     * Returns 0 while n is below getOptionCount(), otherwise 1; with an option count of 1, page 0
     * gets type 0 and page 1 gets type 1.
     */
    @Override
    public int getPageType(final int n) {
        if (n + 1 <= this.getOptionCount()) {
            return 0;
        }
        return 1;
    }
}
