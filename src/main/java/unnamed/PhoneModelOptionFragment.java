package unnamed;

import java.util.List;

import print.io.beans.productvariants.Option;

/** An option step whose values are rows of text. */
public class PhoneModelOptionFragment extends ListOptionItem {

	public PhoneModelOptionFragment(StepController tracker, List<Option> selectedOptions, String optionName) {
		super(tracker, selectedOptions, optionName);
	}
}
