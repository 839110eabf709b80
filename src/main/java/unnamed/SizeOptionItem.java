/*
 * Builds one step of the product customization screen as a row of option cards. A card is made for
 * each value of the named option that still matches at least one product variant, given the
 * options already selected. createView formats the numbered step title and hands off to
 * createStepView, which may show a one-time hint overlay and then calls createOptionView for each
 * matching value. Each card shows the option's image, its label with a localized suffix, and the
 * price of the first matching variant. Clicks go to slideOutAnimation, and the Option is stored as
 * the view's tag.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.PIO;
import print.io.R;
import print.io.beans.Country;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.imageloader.MyImageView;
import print.io.piopublic.ScreenVersion;

public class SizeOptionItem extends CaseStyleOptionFragment {

	protected Country country;
	/**
	 * Cards are at least half the screen width, while their images are requested at full width
	 * through imageSize.
	 */
	protected int itemWidth = PioUtils.getScreenWidth(context) / 2;
	private int layoutRes;

	public SizeOptionItem(StepController tracker, List<Option> optionValues, String optionName) {
		super(tracker, optionValues, optionName);

		imageSize = PioUtils.getScreenWidth(context);

		this.country = tracker.getCountry();

		//layout version
		if (PIO.getRestoredPIOConfig(tracker.getContext()).getProductDetailsScreenVersion() == ScreenVersion.V_1)
			layoutRes = R.layout.item_custom_step_couch_item;
		else
			layoutRes = R.layout.item_custom_step_couch_item_v2;
	}


	@Override
	protected View createStepView(int layout, ViewGroup parent, Spanned title, String optionName) {

		View view = inflater.inflate(layout, parent, false);

		((TextView) view.findViewById(R.id.textview_step_title)).setText(title);
		LinearLayout layoutView = (LinearLayout) view.findViewById(R.id.linearlayout_step_content);


		// hint
		if (tracker.shouldShowHints() && !PioUtils.getPreferences(tracker.getContext()).getBoolean("PRODUCT_COUCH_HINT_OVERLAY_SHOWN_" + tracker.getProduct().getId(), false)) {
			View ov = view.findViewById(R.id.relativelayout_products_overlay);
			ov.setVisibility(View.VISIBLE);
			ov.setOnTouchListener(new View.OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					PioUtils.getPreferences(tracker.getContext())
							.edit().putBoolean("PRODUCT_COUCH_HINT_OVERLAY_SHOWN_" + tracker.getProduct().getId(), true).commit();
					View ov = v.findViewById(R.id.relativelayout_products_overlay);
					ov.setVisibility(View.GONE);
					ov.setOnTouchListener(null);
					return false;
				}
			});
		}


		List<Option> curSelectedItem = getSelectedOptions();

		ProductOption currentOption = ProductOption.findByName(productOptions, optionName);
		setCurrentOption(currentOption);

		// Slot 0 holds the candidate value and the remaining slots hold the current selections.
		// For example, with two selections the list has 3 entries, and slot 0 is overwritten for
		// each value in the loop.
		final int siz = curSelectedItem.size() + 1;
		List<Option> a1 = new ArrayList<>(siz);
		a1.add(currentOption.getValues().get(0));
		a1.addAll(curSelectedItem);

		for (Option o : currentOption.getValues()) {

			a1.set(0, o);

			// A value with no matching variant gets no card, and the first matching variant
			// supplies the price shown.
			List<ProductVariant> list = ProductVariant.filterProductVariants(slideInAnimation, a1, true);

			if (PioUtils.isNotEmpty(list)) {
				View optionView = createOptionView(layoutView, o, list.get(0));
				optionView.setTag(o);
				optionView.setOnClickListener(slideOutAnimation);
				layoutView.addView(optionView);
			}
		}

		return view;
	}


	@Override
	public View createView(ViewGroup root) {
		// The step index is zero-based, so the first step is shown as 1.
		String titleText = context.getString(R.string.step_title_generic, tracker.getStepIndex(this) + 1, ProductNameFormatter.format(optionName));
		Spanned title = Html.fromHtml(titleText);

		return createStepView(R.layout.item_custom_step_couch, root, title, optionName);
	}


	@Override
	protected View createOptionView(ViewGroup parent, Option o, ProductVariant pv) {
		// layoutRes was chosen in the constructor from the screen version in the restored config.
		View view = inflater.inflate(layoutRes, parent, false);

		view.setMinimumWidth(itemWidth);
		MyImageView imageView = (MyImageView) view.findViewById(R.id.imageview_image);
		ImageLoader.display(context, o.getImageUrl(), imageView, R.drawable.placeholder_three_dots, imageSize, null);

		// The plain value is shown when replacePhotoDrawer is true or the cm value is blank.
		// Otherwise the cm value is shown.
		boolean showHumanReadable = replacePhotoDrawer || StringUtils.isBlank(o.getCmValue());
		TextView textField = (TextView) view.findViewById(R.id.textview_title);
		String textHtml = (showHumanReadable ? o.getValue() : o.getCmValue())
				+ " " + context.getString(R.string.print);
		textField.setText(textHtml);

		if (pv != null) {
			TextView price = (TextView) view.findViewById(R.id.textview_price);
			price.setText(pv.getPriceInfo().getFormattedPrice());
			price.setVisibility(View.VISIBLE);
		}

		return view;
	}

}
