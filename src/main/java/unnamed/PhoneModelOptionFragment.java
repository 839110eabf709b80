/*
 * createStepView builds the step with one tappable row in place of a row per value. Each tap
 * builds a fresh dialog from offeredValues, and a pick dismisses it, writes the value into the row
 * and passes it to choose.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;

/**
 * The phone model step: one row that opens the offered models in a two-column dialog (the first
 * half on the left) and then shows the chosen one.
 */
public class PhoneModelOptionFragment extends ListOptionItem {

	public PhoneModelOptionFragment(StepController tracker, List<Option> selectedOptions, String optionName) {
		super(tracker, selectedOptions, optionName);
	}

	@Override
	protected View createStepView(int layout, ViewGroup parent, Spanned title, String optionName) {
		View view = inflater.inflate(layout, parent, false);
		((TextView) view.findViewById(R.id.textview_step_title)).setText(title);
		setCurrentOption(ProductOption.findByName(productOptions, optionName));
		// Inflated against the content layout for its layout params but attached only after its
		// click listener is set.
		final View row = inflater.inflate(optionLayout, (LinearLayout) view.findViewById(R.id.linearlayout_step_content), false);
		((TextView) row.findViewById(R.id.textview_title)).setText(R.string.phone);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showModels(row);
			}
		});
		((LinearLayout) view.findViewById(R.id.linearlayout_step_content)).addView(row);
		return view;
	}

	private void showModels(final View row) {
		// Read on every tap, so the dialog shows the values offered at that moment.
		List<Option> values = offeredValues();
		// Rounds up so an odd count puts the extra item on the left: 5 values give half 3, left
		// items 0 to 2, right items 3 and 4.
		int half = (values.size() + 1) / 2;
		final TwoColumnChoiceDialog<Option> dialog = new TwoColumnChoiceDialog<Option>();
		dialog.setViewFactory(new TwoColumnChoiceDialog.ViewFactory<Option>() {
			@Override
			public View createItemView(LayoutInflater inflater, ViewGroup container, Option item) {
				// Reuses the standard option view with no variant; the tag holds the option
				// itself.
				View view = createOptionView(container, item, (ProductVariant) null);
				view.setTag(item);
				return view;
			}

			@Override
			public View createDividerView(LayoutInflater inflater, ViewGroup container) {
				// Returns no divider view.
				return null;
			}
		});
		dialog.setListener(new TwoColumnChoiceDialog.Listener<Option>() {
			@Override
			public void onItemClick(BaseDialogFragment d, int index, Option item) {
				// Dismisses first, then sets the row title to the model's value, then records the
				// choice.
				dialog.dismiss();
				((TextView) row.findViewById(R.id.textview_title)).setText(item.getValue());
				choose(item);
			}

			// Cancelling leaves the row and the choice as they were.
			@Override
			public void onCancelled(BaseDialogFragment d) {
			}
		});
		// Both subList views share the values list, so it must not change structurally while the
		// dialog is open.
		dialog.setItems(values.subList(0, half), values.subList(half, values.size()));
		// context must be a FragmentActivity or the cast fails; the class name serves as the
		// fragment tag.
		dialog.show(((FragmentActivity) context).getSupportFragmentManager(), PhoneModelOptionFragment.class.getName());
	}
}
