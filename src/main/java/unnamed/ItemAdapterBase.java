/*
 * Builds the steps of a product's generic customisation. Positions below the option count are type
 * 0 and become a CaseStyleOptionFragment for the option at that index. Later positions are type 1
 * and become a FixedPageItem over source. With three options, positions 0 to 2 are type 0 and
 * position 3 is type 1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.productvariants.Option;

/**
 * The generic steps: one per option of the product, in the product's order, then one layout page.
 */
public class ItemAdapterBase implements ProductVariant2 {

	protected ProductOptionsContext product;
	protected ProductOptionsContext source;
	/**
	 * The same list instance is handed to every option step this adapter creates.
	 */
	protected final List<Option> selectedOptions = new ArrayList<Option>();

	public ItemAdapterBase(ProductOptionsContext product) {
		this.product = product;
		this.source = product;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public int getOptionCount() {
		return product.getProductOptions().size();
	}

	public int getContentCount() {
		return getOptionCount();
	}

	@Override
	public PageItem getItem(int index) {
		return new CaseStyleOptionFragment(product, selectedOptions, product.getProductOptions().get(index).getName());
	}

	@Override
	public PageItem createPage(int pageIndex) {
		return createPageItem(pageIndex);
	}

	public PageItem createPageItem(int index) {
		return new FixedPageItem(source, 4, false);
	}

	@Override
	public int getItemType(int position) {
		return getPageType(position);
	}

	public int getPageType(int position) {
		return getPageItemType(position);
	}

	public int getPageItemType(int position) {
		return position < getContentCount() ? 0 : 1;
	}
}
