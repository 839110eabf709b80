/*
 * The tracker supplies the context, options, variants, country and step index. It hears each
 * choice through onOptionSelected, and then advance moves on. createView must run before the other
 * methods, because it fixes the step's option and the snapshot of earlier choices that every
 * variant lookup filters on. A step adds at most one value to the shared list and withdraws it
 * when unselected. autoSelectIfSingle can make the choice itself after a short delay.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.R;
import print.io.beans.Country;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.imageloader.MyImageView;

/**
 * The step of one option of the product: a view per value that some variant has together with the
 * values chosen so far (the shared list of the step set). A tap chooses the value, reports the SKU
 * of the first variant with all the choices and moves on to the next step.
 */
public class CaseStyleOptionFragment implements PageItem {

	protected Context context;
	protected LayoutInflater inflater;
	protected StepController tracker;
	/**
	 * A quarter of the screen width: the size each value's image is loaded at.
	 */
	protected int imageSize;
	protected List<ProductOption> productOptions;
	/**
	 * The option this step offers, looked up in productOptions when the view is made.
	 */
	protected String optionName;
	/** Values are shown as written (inches) rather than in centimetres: in the US. */
	protected boolean replacePhotoDrawer;
	/** The product's variants. */
	protected List<ProductVariant> slideInAnimation;
	/** Chooses the value that the tapped view carries as its tag. */
	protected View.OnClickListener slideOutAnimation = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only one view looks selected: the previous one loses its highlight before the tapped
			// one gains it.
			if (selectedView != null) {
				selectedView.setBackgroundColor(Color.TRANSPARENT);
			}
			selectedView = view;
			ViewUtils.setBackgroundDrawable(view, R.drawable.bg_selection_global);
			choose((Option) view.getTag());
		}
	};
	/**
	 * Subclasses may replace these layouts before createView runs.
	 */
	protected int stepLayout = R.layout.item_custom_step_horizontal_list;
	protected int optionLayout = R.layout.item_custom_step_list_item_square;

	private final List<Option> selectedOptions;
	private ProductOption currentOption;
	/** The shared list when the step was shown: the values of the steps before it. */
	private List<Option> earlierChoices;
	/**
	 * The value this step added to the shared list, or null; setSelected uses it to take exactly
	 * that value back.
	 */
	private Option chosen;
	private View selectedView;
	/**
	 * Bound to the main looper, so an automatic choice runs on the UI thread just like a tap.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable autoSelectRunnable;

	public CaseStyleOptionFragment(StepController tracker, List<Option> selectedOptions, String optionName) {
		this.tracker = tracker;
		this.selectedOptions = selectedOptions;
		this.optionName = optionName;
		context = tracker.getContext();
		inflater = LayoutInflater.from(context);
		imageSize = ViewUtils.getScreenWidth(context) / 4;
		productOptions = tracker.getProductOptions();
		slideInAnimation = tracker.getProductVariants();
		Country country = tracker.getCountry();
		replacePhotoDrawer = country == null || "US".equalsIgnoreCase(country.getCode());
	}

	/** The values chosen in the steps so far and the ones chosen by themselves. */
	protected List<Option> getSelectedOptions() {
		return selectedOptions;
	}

	/** Called as the step's view is made, before the values are offered. */
	protected void setCurrentOption(ProductOption option) {
		currentOption = option;
		// A copy, so the value this step adds later does not feed back into its own filtering, and
		// later steps' values stay out.
		earlierChoices = new ArrayList<Option>(selectedOptions);
	}

	@Override
	public View createView(ViewGroup root) {
		// Step numbers are shown from one: the tracker's index 0 is step 1.
		String title = context.getString(R.string.step_title_generic, tracker.getStepIndex(this) + 1, ProductNameFormatter.format(optionName));
		return createStepView(stepLayout, root, Html.fromHtml(title), optionName);
	}

	protected View createStepView(int layout, ViewGroup parent, Spanned title, String optionName) {
		View view = inflater.inflate(layout, parent, false);
		((TextView) view.findViewById(R.id.textview_step_title)).setText(title);
		LinearLayout content = (LinearLayout) view.findViewById(R.id.linearlayout_step_content);
		// Must come before the loop, because firstVariantWith filters on the snapshot taken here.
		setCurrentOption(ProductOption.findByName(productOptions, optionName));
		for (Option value : currentOption.getValues()) {
			ProductVariant variant = firstVariantWith(value);
			// Values that no variant has with the earlier choices get no view, so they cannot be
			// tapped.
			if (variant != null) {
				View optionView = createOptionView(content, value, variant);
				optionView.setTag(value);
				optionView.setOnClickListener(slideOutAnimation);
				content.addView(optionView);
			}
		}
		return view;
	}

	protected View createOptionView(ViewGroup parent, Option option, ProductVariant variant) {
		View view = inflater.inflate(optionLayout, parent, false);
		MyImageView imageView = (MyImageView) view.findViewById(R.id.imageview_image);
		if (imageView != null) {
			ImageLoader.display(context, option.getImageUrl(), imageView, R.drawable.placeholder_three_dots, imageSize, null);
		}
		((TextView) view.findViewById(R.id.textview_title)).setText(option.getValue());
		return view;
	}

	private ProductVariant firstVariantWith(Option value) {
		// Asks filterProductVariants for the variants that go with the candidate value plus the
		// earlier choices, and takes the first one, or null when the list is empty.
		List<Option> options = new ArrayList<Option>(earlierChoices.size() + 1);
		options.add(value);
		options.addAll(earlierChoices);
		List<ProductVariant> variants = ProductVariant.filterProductVariants(slideInAnimation, options, true);
		return variants.isEmpty() ? null : variants.get(0);
	}

	void choose(Option value) {
		// Withdraws this step's earlier value first, so choosing again replaces it rather than
		// adding a second value.
		setSelected(false);
		chosen = value;
		selectedOptions.add(value);
		// The value came from an offered view, so a variant exists for it while the snapshot is
		// unchanged.
		tracker.onOptionSelected(this, firstVariantWith(value).getSku());
		tracker.advance();
	}

	/** Unselecting withdraws the value chosen here from the shared list. */
	@Override
	public void setSelected(boolean selected) {
		// Selecting does nothing; only unselecting with a value present changes the list, removing
		// the first element equal to it.
		if (!selected && chosen != null) {
			selectedOptions.remove(chosen);
			chosen = null;
		}
	}

	@Override
	public void cancelAutoSelect() {
		// Drops a pending automatic choice that has not run yet.
		handler.removeCallbacks(autoSelectRunnable);
	}

	/** The values of the option that some variant has with the earlier choices. */
	List<Option> offeredValues() {
		List<Option> values = new ArrayList<Option>();
		for (Option value : currentOption.getValues()) {
			// Same test as the view building, so this lists the values that got a view.
			if (firstVariantWith(value) != null) {
				values.add(value);
			}
		}
		return values;
	}

	@Override
	public void autoSelectIfSingle(boolean autoSelect) {
		final List<Option> values = offeredValues();
		// Only a single offered value is chosen automatically; with none or several, the user must
		// tap.
		if (autoSelect && values.size() == 1) {
			autoSelectRunnable = new Runnable() {
				@Override
				public void run() {
					choose(values.get(0));
				}
			};
			// Runs 300 ms later on the main thread, unless cancelAutoSelect removes it first.
			handler.postDelayed(autoSelectRunnable, 300);
		}
	}
}
