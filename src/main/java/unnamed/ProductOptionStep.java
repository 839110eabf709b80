/*
 * Builds one horizontal list step for choosing a product build option on the front or back side,
 * and reports the tapped option to the customization host. createView fills the list with one tile
 * per build option, and on the back side it puts a solid-background tile first. Click listeners
 * highlight the tapped tile, pass its option name, or an empty string for the solid tile, to the
 * host, and signal completion once the host's selection count matches its required count.
 * autoSelectIfSingle depends on tiles already being counted by createView.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import print.io.R;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.SpaceResponse;
import print.io.imageloader.MyImageView;

class ProductOptionStep implements PageItem {
	private List<ProductBuildOption> options;
	private LayoutInflater inflater;
	private Context context;
	private boolean frontSide;
	/**
	 * Width requested from the image loader, a quarter of the screen width; for example, a 1080 px
	 * screen gives 270.
	 */
	private int thumbnailSize;
	private CustomizationController host;
	/**
	 * Incremented for every tile that createStep adds and not reset here; autoSelectIfSingle acts
	 * only when it equals 1.
	 */
	private int selectableCount;
	/**
	 * This is the first tile added, which on the back side is the solid tile; it is the
	 * auto-select target and the view the delayed runnable is posted to.
	 */
	private View firstSelectableView;
	private Runnable autoSelectRunnable;

	public ProductOptionStep(CustomizationController host, boolean frontSide) {
		this.host = host;
		context = host.getContext();
		options = host.getBuildOptions();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		thumbnailSize = ViewUtils.getScreenWidth(context) / 4;

		this.frontSide = frontSide;
	}

	/**
	 * Each listener keeps its own selectedView, so only the tile tapped last on that side keeps
	 * the highlight and the previous one goes back to transparent.
	 */
	private OnClickListener frontClickListener = new OnClickListener() {
		private View selectedView;

		@Override
		public void onClick(View view) {
			if (selectedView != null) {
				selectedView.setBackgroundColor(Color.TRANSPARENT);
			}
			selectedView = view;
			ViewUtils.setBackgroundDrawable(view,
					R.drawable.bg_selection_global);
			// The tag holds the option's index in options, set in createStep.
			int optionIndex = (Integer) view.getTag();

			host.setSelection(ProductOptionStep.this, options.get(optionIndex).getName());
			// Completion compares the size of the host's selections with its required count, so it
			// fires again on any later tap while the two are equal.
			if (host.getSelections().size() == host.getRequiredSelectionCount()) {
				host.onSelectionsComplete();
			}
		}
	};
	
	private OnClickListener backClickListener = new OnClickListener() {
		private View selectedView;

		@Override
		public void onClick(View view) {
			if (selectedView != null) {
				selectedView.setBackgroundColor(Color.TRANSPARENT);
			}
			selectedView = view;
			ViewUtils.setBackgroundDrawable(view,
					R.drawable.bg_selection_global);
			int optionIndex = (Integer) view.getTag();
			// Tag -1 marks the solid background tile, which is recorded as an empty selection
			// name.
			if(optionIndex >= 0)
			{
				host.setSelection(ProductOptionStep.this, options.get(optionIndex).getName());
			}
			else
			{
				host.setSelection(ProductOptionStep.this, "");
			}
			if (host.getSelections().size() == host.getRequiredSelectionCount()) {
				host.onSelectionsComplete();
			}
		}
	};
	
	/**
	 * Inflates the step layout, sets its title and fills its content row; with addSolid set, the
	 * solid tile tagged -1 comes before the option tiles.
	 */
	private View createStep(ViewGroup container, Spanned title,
			OnClickListener clickListener, boolean addSolid) {
		View view = (View) inflater.inflate(
				R.layout.item_custom_step_horizontal_list, container, false);
		((TextView) view.findViewById(R.id.textview_step_title)).setText(title);
		LinearLayout contentLayout = (LinearLayout) view
				.findViewById(R.id.linearlayout_step_content);

		//if we have solid option
		if(addSolid) {
			View optionToAdd = (View) inflater.inflate(
					R.layout.item_custom_steps_throw_pillow_layout, contentLayout,
					false);
			optionToAdd.findViewById(R.id.progress).setVisibility(View.GONE);
			((ImageView)optionToAdd.findViewById(R.id.imageview_phone_case)).setImageResource(R.drawable.throw_pillow_solid);
			((TextView)optionToAdd.findViewById(R.id.textview_phone_photos_count)).setText(R.string.solid_background);
			optionToAdd.setTag(-1);
			optionToAdd.setOnClickListener(clickListener);
			contentLayout.addView(optionToAdd);
			selectableCount++;
			if (firstSelectableView == null) {
				firstSelectableView = optionToAdd;
			}
		}
		
		//add options
		for (int i = 0; i < options.size(); i++) {
			View optionToAdd = (View) inflater.inflate(
					R.layout.item_custom_steps_throw_pillow_layout, contentLayout,
					false);
			MyImageView phoneCase = (MyImageView) optionToAdd
					.findViewById(R.id.imageview_phone_case);
			TextView photosCount = (TextView) optionToAdd
					.findViewById(R.id.textview_phone_photos_count);

			phoneCase.setLoadingView(optionToAdd.findViewById(R.id.progress));
			ImageLoader.display(context, options.get(i).getImageUrl(),
					phoneCase, R.drawable.placeholder_three_dots,
					thumbnailSize, null);
			// The photo count comes only from the first space response, so each option needs at
			// least one.
			int requiredImagesCount = ((SpaceResponse) options.get(i).getSpaceResponses()
					.get(0)).getImageLayersCount();
			// getQuantityString picks the plural form from the count and also formats the count
			// into the text.
			photosCount
					.setText(context.getResources().getQuantityString(
							R.plurals.Photos, requiredImagesCount,
							requiredImagesCount));
			optionToAdd.setTag(i);
			optionToAdd.setOnClickListener(clickListener);
			contentLayout.addView(optionToAdd);
			selectableCount++;
			if (firstSelectableView == null) {
				firstSelectableView = optionToAdd;
			}
		}
		return view;
	}

	/**
	 * The title shows the step's one-based position; for example, host index 2 appears as step 3.
	 */
	@Override
	public View createView(ViewGroup container) {
		if (frontSide) {
			return createStep(
					container,
					Html.fromHtml(context.getString(
							R.string.step_choose_front_side_template,
							host.getStepIndex(this) + 1)), frontClickListener,false);
		} else {
			return createStep(
					container,
					Html.fromHtml(context.getString(
							R.string.step_choose_back_side_template,
							host.getStepIndex(this) + 1)), backClickListener,true);
		}
	}

	@Override
	public void cancelAutoSelect() {
		// This stays null until createView adds a tile, and in that case nothing was posted to
		// cancel.
		if (firstSelectableView != null) {
			firstSelectableView.removeCallbacks(autoSelectRunnable);
		}
	}

	@Override
	public void autoSelectIfSingle(boolean autoScroll) {
		// On the back side the solid tile always counts, so the count is 1 only when options is
		// empty; on the front side it needs exactly one option.
		if (autoScroll && selectableCount == 1) {
			autoSelectRunnable = new Runnable() {
				@Override
				public void run() {
					if (frontSide) {
						frontClickListener.onClick(firstSelectableView);
					} else {
						backClickListener.onClick(firstSelectableView);
					}
				}
			};
			// The simulated tap runs after 300 ms on the same view from which cancelAutoSelect
			// removes callbacks.
			firstSelectableView.postDelayed(autoSelectRunnable, 300);
		}
	}
}
