/*
 * Steps read the product, country, options and variants from the host, report each choice with
 * onOptionSelected and call advance to move on. getBuildOptions, getStepIndex and setSelection are
 * default methods that forward to getOptions, getPosition and onOptionSelected, so an
 * implementation writes only those three.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.Map;

import print.io.beans.Country;
import print.io.beans.Product;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;

/**
 * The host of the option steps (the product options screen). The steps know it under several
 * names: StepController, ProductConfiguration, CustomizationController, ProductOptionsContext,
 * PageSource, Product, OptionsFragment, OptionsProduct and ProductConfig all extend this one.
 */
public interface ProductBuildHost {

	Context getContext();

	Product getProduct();

	Country getCountry();

	List<ProductOption> getProductOptions();

	List<ProductVariant> getProductVariants();

	/** The layouts of the chosen variant. */
	List<ProductBuildOption> getOptions();

	/**
	 * Always returns the same list as getOptions.
	 */
	default List<ProductBuildOption> getBuildOptions() {
		return getOptions();
	}

	/** Zero-based index of the step on the screen. */
	int getPosition(PageItem step);

	/**
	 * Always the same index as getPosition.
	 */
	default int getStepIndex(PageItem step) {
		return getPosition(step);
	}

	/**
	 * Records the step's choice: the SKU of the variant chosen so far for an option step, the
	 * layout's name for a layout page.
	 */
	void onOptionSelected(PageItem step, String selection);

	/**
	 * Same effect as onOptionSelected with the same arguments.
	 */
	default void setSelection(PageItem step, String selection) {
		onOptionSelected(step, selection);
	}

	/** Shows the step after the last one, or finishes when every choice is made. */
	void advance();

	Map<PageItem, String> getSelections();

	int getRequiredSelectionCount();

	void onSelectionsComplete();

	boolean shouldShowHints();
}
