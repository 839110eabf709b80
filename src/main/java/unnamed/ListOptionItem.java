/*
 * Acts as CaseStyleOptionFragment, except that the constructor swaps the step and row layouts for
 * the vertical list and list strip layouts.
 */
package unnamed;

import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;

/** An option step whose values are rows of text. */
public class ListOptionItem extends CaseStyleOptionFragment {

	public ListOptionItem(StepController tracker, List<Option> selectedOptions, String optionName) {
		super(tracker, selectedOptions, optionName);
		stepLayout = R.layout.item_custom_step_vertical_list;
		optionLayout = R.layout.item_custom_step_list_item_strip;
	}
}
