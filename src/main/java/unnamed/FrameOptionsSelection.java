/*
 * Sets up a four-step frame option selection, building one page item per step index and mapping
 * list positions to item types.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.beans.productvariants.Option;

public class FrameOptionsSelection extends OptionsSelectionBase {

	public FrameOptionsSelection(CustomizationController
							product) {
		super(product);
	}

	@Override
	public int getStepCount() {
		return 4;
	}

	/**
	 * Index 0 gives a color item, 1 and 2 reuse the case style item with different titles, and 3
	 * gives a size item; any other index returns null.
	 */
	@Override
	protected PageItem createItem(int index, List<Option> options) {

		PageItem pageItem = null;
		if (index == 0) {
			pageItem = new ColorOptionItem(
					product,options, "Color");
		} else if(index == 1) {
			pageItem = new CaseStyleOptionFragment(product, options, "Wrap Type");
		}
		else if(index == 2) {
			pageItem = new CaseStyleOptionFragment(product, options, "Frame thickness");
		}
		else if(index == 3) {
			pageItem = new SizeOptionItem(product, options, "Size");
		}
		return pageItem;
	}

	/**
	 * Positions 0 to 2 share type 0, position 3 is type 1, and any other position falls to type 2.
	 */
	@Override
	public int getItemType(int position) {

		int res = 0;
		switch (position) {
		case 0:
		case 1:
		case 2:
			res = 0;
			break;
		case 3:
			res = 1;
			break;
		default:
			res = 2;
			break;

		}
		return res;
	}

	@Override
	public List<String> getPresetOptionNames() {
		// The names follow the same order as the step indices used by createItem.
		return Arrays.asList("Color", "Wrap Type","Frame thickness", "Size");
	}

}
