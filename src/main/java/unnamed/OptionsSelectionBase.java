/*
 * Picks product options for a single-page item: every option not named by getPresetOptionNames
 * gets its first value chosen automatically. The constructor fills selectedOptions once. getItem
 * then passes that list to the subclass's createItem for the one page described by getCount and
 * getItemType.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;

public abstract class OptionsSelectionBase implements NamedOptionVariant {

	private final Logger logger = new Logger(getClass(), OptionsSelectionBase.class); 
	
	protected List<Option> selectedOptions;
	protected ProductConfiguration product;
	
	public OptionsSelectionBase(ProductConfiguration product){
		this.product = product;
		// Called from this constructor, so a subclass override runs before that subclass's fields
		// are initialized. null counts as no presets, and the copy keeps the removals below off
		// the caller's list.
		List<String> preselectedOptionNames = getPresetOptionNames();
		if (preselectedOptionNames == null){
			preselectedOptionNames = new ArrayList<String>(0);
		} else {
			preselectedOptionNames = new ArrayList<String>(preselectedOptionNames);
		}
		
		List<ProductOption> allOptions = product.getProductOptions();
		// Clamped at 0 because more presets than options would give a negative capacity, which
		// ArrayList rejects.
		selectedOptions = new ArrayList<Option>(Math.max(allOptions.size() - preselectedOptionNames.size(), 0));
		// Automatically choose first option for all options that are not preselected
		for (ProductOption availableOption : allOptions){
			// Each match consumes one preset name. Example: options Size, Color and Finish with
			// presets [Color] select the first Size value and the first Finish value. An option
			// with an empty value list throws on get(0).
			if (preselectedOptionNames.contains(availableOption.getName())){
				preselectedOptionNames.remove(availableOption.getName());
			} else {
				selectedOptions.add(availableOption.getValues().get(0));
			}
		}
		if (selectedOptions.size() > 0){
			logger.info("Using preselected options: " + selectedOptions.toString());
		}
	}
	
	// Implement from base class
	
	@Override
	public int getItemType(int pageIndex) {
		return 0;
	}
	
	@Override
	public int getCount() {
		return 1;
	}
	
	@Override
	public final PageItem getItem(int index) {
		return createItem(index, selectedOptions);
	}

	protected abstract PageItem createItem(int indexAmongPages, List<Option> selectedOptions2);

	public abstract List<String> getPresetOptionNames();
	
	//=======================================================================================
	//=====   Override in implementation
	//=======================================================================================
	
	@Override
	public PageItem createPage(int pageIndex) {
		return new FixedPageItem(product, 4, false);
	}
}
