/*
 * getOptionCount falls through getStepCount to getCount2, which returns 0. An implementer that
 * overrides any one level sets the option count, and the levels below it are no longer consulted.
 */
package unnamed;

/**
 * The steps of a product's options screen: first getOptionCount() option steps (getItem), then
 * getCount() layout pages (createPage). The option count is overridden under three names.
 */
public interface ProductVariant2 {

	/** The number of layout pages. */
	int getCount();

	/** View type of a step; option steps come before the pages. */
	int getItemType(int position);

	PageItem getItem(int index);

	PageItem createPage(int pageIndex);

	default int getOptionCount() {
		return getStepCount();
	}

	default int getStepCount() {
		return getCount2();
	}

	default int getCount2() {
		return 0;
	}
}
