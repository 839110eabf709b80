/*
 * Adds no behavior: its constructor passes tracker, selected options and option name unchanged to
 * SizeOptionItem.
 */
package unnamed;

import java.util.List;

import print.io.beans.productvariants.Option;

/** A name of {@link SizeOptionItem}. */
public class SizeOptionItem2 extends SizeOptionItem {

	public SizeOptionItem2(StepController tracker, List<Option> selectedOptions, String optionName) {
		super(tracker, selectedOptions, optionName);
	}
}
