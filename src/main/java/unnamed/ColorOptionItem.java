/*
 * Option step that shows its values as swatches an eighth of the screen width wide.
 */
package unnamed;

import java.util.List;

import print.io.beans.productvariants.Option;

/** An option step whose values are small swatches. */
public class ColorOptionItem extends CaseStyleOptionFragment {

	public ColorOptionItem(StepController tracker, List<Option> selectedOptions, String optionName) {
		super(tracker, selectedOptions, optionName);
		// Runs after the base constructor, so it replaces whatever image size the base set; a
		// 1080-pixel-wide screen gives 135.
		imageSize = ViewUtils.getScreenWidth(context) / 8;
	}
}
