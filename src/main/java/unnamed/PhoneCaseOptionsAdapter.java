/*
 * Options pager for phone cases with two pages: phone model at position 0 and case style at
 * position 1.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.beans.productvariants.Option;

public class PhoneCaseOptionsAdapter extends OptionsSelectionBase {

	public PhoneCaseOptionsAdapter(OptionsFragment fragment) {
		super(fragment);
	}

	@Override
	public int getCount2() {
		return 2;
	}

	@Override
	protected PageItem createItem(int position, List<Option> options) {
		PageItem item = null;
		
		// Any position other than 0 or 1 yields null.
		if (position == 0) {
			item = new PhoneModelOptionFragment(product, options, "Phone Model for Case");
		} else if (position == 1) {
			item = new CaseStyleOptionFragment(product, options, "Case Style");
		}
		
		return item;
	}

	@Override
	public int getItemType(int position) {
		int type = 0;
		// Position 0 is type 0; every other position, including 1, is type 1.
		switch(position) {
			case 0: {
				type = 0;
				break;
			}
			default: {
				type = 1;
				break;
			}
		}
		return type;
	}

	@Override
	public List<String> getPresetOptionNames() {
		// Same names and order as the page titles in createItem.
		return Arrays.asList("Phone Model for Case", "Case Style");
	}
}
