/*
 * Adds no behaviour to ListOptionItem; the constructor passes the tracker, chosen options and
 * option name straight up.
 */
package unnamed;

import java.util.List;

import print.io.beans.productvariants.Option;

/** An option step whose values are rows of text. */
public class PageCountOption extends ListOptionItem {

	public PageCountOption(StepController tracker, List<Option> selectedOptions, String optionName) {
		super(tracker, selectedOptions, optionName);
	}
}
