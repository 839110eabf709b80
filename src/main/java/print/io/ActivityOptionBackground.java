/*
 * Lets the user pick a background color for a product from fourteen preset swatches or a custom
 * picker, and hands the choice back to the calling screen as a PRODUCT_COLOR int extra with
 * RESULT_OK. On each resume, until data has loaded, it schedules a FetchRunnable, whose
 * ProductFetchTask later calls getSavedCurrency to set the step heading by product type and
 * highlight the color passed in. All selection state lives in selectedColor, where -2 means
 * nothing chosen. Every highlight goes through showSelectedColor, which first resets all icons to
 * their defaults. Tapping a preset stores its color and finishes at once, while the custom path
 * finishes only when the picker is cancelled.
 */
package print.io;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import print.io.beans.Product;
import print.io.piopublic.ProductType;

import unnamed.AlertCallbacks;
import unnamed.BatchManager;
import unnamed.BatchTask;
import unnamed.ColorPickerDialog;
import unnamed.DialogFactory;
import unnamed.ProductUtils;
import unnamed.TaggedLogger;

public class ActivityOptionBackground extends ActivitySideMenu {

	/**
	 * Package-visible so FetchRunnable and ProductFetchTask can log through it.
	 */
	static final TaggedLogger log = new TaggedLogger(new Class[] {
		ActivityOptionBackground.class
	});
	private Resources resources;
	private ImageView whiteIcon;
	private ImageView grayIcon;
	private ImageView blackIcon;
	private ImageView purpleIcon;
	private ImageView greenLightIcon;
	private ImageView blueLightIcon;
	private ImageView yellowLightIcon;
	private ImageView orangeIcon;
	private ImageView blueIcon;
	private ImageView redLightIcon;
	private ImageView yellowIcon;
	private ImageView redDarkIcon;
	private ImageView greenIcon;
	private ImageView blueDarkIcon;
	private ImageView plusIcon;
	private TextView stepText;
	/**
	 * Current choice as an int color, and also the value returned to the caller; -2 means no
	 * choice, and clearCaches returns nothing while it holds -2. getSavedCurrency seeds it from
	 * the PRODUCT_COLOR extra.
	 */
	private int selectedColor = -2;

	/**
	 * Set true by ProductFetchTask once the product is present, so later resumes skip the fetch;
	 * onNewIntent clears it to force a new one.
	 */
	boolean dataLoaded;
	/**
	 * Current fetch, replaced by FetchRunnable, which cancels the previous one first, and
	 * cancelled again in onPause.
	 */
	BatchTask fetchTask;
	/**
	 * getSavedCurrency and onClickHelp call product.getId() on it, and ProductFetchTask.onFinish
	 * only goes on to fill the screen when it is non-null.
	 */
	Product product;

	/**
	 * Highlights the swatch matching color after resetting every icon, so at most one swatch looks
	 * selected. Any value that is neither a preset nor -2 is treated as custom: it falls to
	 * default, which highlights the plus icon and fills image_view_plus with that color.
	 */
	private void showSelectedColor(int color) {
		updateCountryAndCurrencyViews();
		switch (color) {
			// With -2 every icon stays at the default drawable set by the reset above.
			case -2: {
				// no color selected yet
				break;
			}
			// -1 is the value onClickWhite stores.
			case -1: {
				whiteIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_white_selected));
				break;
			}
			case -10920602: { // gray
				grayIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_gray_selected));
				break;
			}
			case Color.BLACK: {
				blackIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_black_selected));
				break;
			}
			case -10261850: { // purple
				purpleIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_purple_selected));
				break;
			}
			case -15024996: { // green light
				greenLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_green_light_selected));
				break;
			}
			case -14507811: { // light blue
				blueLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_blue_light_selected));
				break;
			}
			case -75470: { // yellow light
				yellowLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_yellow_light_selected));
				break;
			}
			case -224206: { // orange
				orangeIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_orange_selected));
				break;
			}
			case -15030339: { // blue
				blueIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_blue_selected));
				break;
			}
			case -2521980: { // red light
				redLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_red_light_selected));
				break;
			}
			case -2504849: { // yellow
				yellowIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_yellow_selected));
				break;
			}
			case -4374460: { // red dark
				redDarkIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_red_dark_selected));
				break;
			}
			case -15024848: { // green
				greenIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_green_selected));
				break;
			}
			case -16744003: { // blue dark
				blueDarkIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_blue_dark_selected));
				break;
			}
			default: { // plus
				plusIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_add_selected));
				// Shows the custom color itself behind the plus icon, since no preset drawable
				// matches it.
				findViewById(R.id.image_view_plus).setBackgroundColor(color);
				break;
			}
		}
	}

	/**
	 * Called from onResume. While data is not loaded it hands a FetchRunnable to
	 * BatchManager.runWhenReady, and that runnable validates the intent and starts the product
	 * fetch. Once ProductFetchTask sets dataLoaded, later resumes do nothing here.
	 */
	private void getSavedCountry() {
		if (!dataLoaded) {
			BatchManager.runWhenReady(new FetchRunnable(this));
		}
	}

	/**
	 * Fills the screen after the fetch; ProductFetchTask.onFinish calls it only once product is
	 * non-null. It restores the color from the PRODUCT_COLOR extra, so reopening with a saved
	 * color shows it highlighted; without the extra, selectedColor becomes -2 and nothing is
	 * highlighted.
	 */
	final void getSavedCurrency() {
		selectedColor = getIntent().getIntExtra("PRODUCT_COLOR", -2);

		ProductType productType = ProductUtils.getProductTypeFromConfig(getPIOConfig(), product.getId());
		// Default heading with step 3, kept for any product type not matched below. The branches
		// overwrite it: for example, PHONE_CASES shows this same string with step 6, and
		// SHOWER_CURTAINS shows the border string with step 2.
		stepText.setText(Html.fromHtml(getString(R.string.step_choose_case_background_color, 3)));
		if (productType == ProductType.WOVEN_BLANKETS) {
			stepText.setText(Html.fromHtml(getString(R.string.step_choose_background_border, 3)));
		} else if (productType == ProductType.FLEECE_BLANKETS) {
			stepText.setText(Html.fromHtml(getString(R.string.step_choose_background_border, 3)));
		} else if (productType == ProductType.SHOWER_CURTAINS) {
			stepText.setText(Html.fromHtml(getString(R.string.step_choose_background_border, 2)));
		} else if (productType == ProductType.THROW_PILLOWS) {
			stepText.setText(Html.fromHtml(getString(R.string.step_choose_pillow_back_pillow, 4)));
		} else if (productType == ProductType.TABLET_CASES) {
			stepText.setText(Html.fromHtml(getString(R.string.step_choose_case_background_color, 4)));
		} else if (productType == ProductType.PHONE_CASES) {
			stepText.setText(Html.fromHtml(getString(R.string.step_choose_case_background_color, 6)));
		}

		// Runs after selectedColor is restored so the icons match the incoming value.
		showSelectedColor(selectedColor);

		// track
		trackScreen();
	}

	/**
	 * Returns the current choice to the caller and closes the screen. With selectedColor still -2
	 * it does nothing, leaving in place the RESULT_CANCELED set in onCreate.
	 */
	private void clearCaches() {
		if (selectedColor != -2) {
			Intent intent = new Intent();
			intent.putExtra("PRODUCT_COLOR", selectedColor);
			setResult(RESULT_OK, intent);
			finish();
			{
				// Applied right after finish so closing uses the same slide as the back button.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}
	}

	/*
	* Reset all color icons to their unselected drawables
	*/
	private void updateCountryAndCurrencyViews() {
		whiteIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_white_default));
		grayIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_gray_default));
		blackIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_black_default));
		purpleIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_purple_default));
		greenLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_green_light_default));
		blueLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_blue_light_default));
		yellowLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_yellow_light_default));
		orangeIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_orange_default));
		blueIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_blue_default));
		redLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_red_light_default));
		yellowIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_yellow_default));
		redDarkIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_red_dark_default));
		greenIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_green_default));
		blueDarkIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_blue_dark_default));
		plusIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_add_default));
	}

	@Override
	public String getTrackingName() {
		return "Case Color Style";
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving by back keeps whatever result was last set, which is RESULT_CANCELED unless
		// clearCaches ran.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void onClickBack(View view) {
		onBackPressed();
	}

	/**
	 * Each preset handler keeps the same order: store the color, highlight it, then return it and
	 * finish through clearCaches. The int stored must match a case in showSelectedColor, or the
	 * plus icon would be highlighted instead.
	 */
	public void onClickBlack(View view) {
		selectedColor = Color.BLACK;
		showSelectedColor(selectedColor);
		clearCaches();
	}

	public void onClickBlue(View view) {
		selectedColor = -15030339;
		showSelectedColor(selectedColor);
		clearCaches();
	}

	public void onClickBlueDark(View view) {
		selectedColor = -16744003;
		showSelectedColor(selectedColor);
		clearCaches();
	}

	public void onClickBlueLight(View view) {
		selectedColor = -14507811;
		showSelectedColor(selectedColor);
		clearCaches();
	}

	public void onClickGray(View view) {
		selectedColor = -10920602;
		showSelectedColor(selectedColor);
		clearCaches();
	}

	public void onClickGreen(View view) {
		selectedColor = -15024848;
		showSelectedColor(selectedColor);
		clearCaches();
	}

	public void onClickGreenLight(View view) {
		selectedColor = -15024996;
		showSelectedColor(selectedColor);
		clearCaches();
	}

	/**
	 * Picks a help text by product type; any type without a branch leaves message null when it is
	 * passed to the dialog.
	 */
	public void onClickHelp(View view) {
		String message = null;
		String title = getString(R.string.select_color_title);

		ProductType productType = ProductUtils
			.getProductTypeFromConfig(
				getPIOConfig(),
				product.getId());

		if (productType == ProductType.TABLET_CASES) {
			message = getString(R.string.help_product_tablet_cases_step_3_4);
		} else if (productType == ProductType.PHONE_CASES) {
			message = getString(R.string.help_product_phone_case_step_3_4);
		} else if (productType == ProductType.WOVEN_BLANKETS) {
			message = getString(R.string.help_product_woven_blanket_step_3_4);
		} else if (productType == ProductType.SHOWER_CURTAINS) {
			message = getString(R.string.help_product_shower_curtain_step_3_4);
		} else if (productType == ProductType.ACRYLIC_BLOCKS) {
			message = getString(R.string.help_product_acrilic_block_step_3_4);
		} else if (productType == ProductType.FLEECE_BLANKETS) {
			message = getString(R.string.help_product_fleece_blanket_step_1_2);
		} else if (productType == ProductType.THROW_PILLOWS) {
			message = getString(R.string.help_select_color_throw_pillow);
		}

		DialogFactory.showPromptDialog(this, message, title);
	}

	public void onClickOrange(View view) {
		selectedColor = -224206;
		showSelectedColor(selectedColor);
		clearCaches();
	}

	/**
	 * Custom color flow: an instruction dialog first, then a ColorPickerDialog if the user does
	 * not cancel it.
	 */
	public void onClickPlus(View view) {
		// Clears the preset highlight and marks the tapped plus view as selected; selectedColor
		// stays unchanged until the picker reports a color.
		updateCountryAndCurrencyViews();
		((ImageView) view).setImageDrawable(resources.getDrawable(R.drawable.icon_color_add_selected));

		DialogFactory.showTitledMessageDialog(this, getString(R.string.drag_finger_to_select_color), getString(R.string.custom_color_instructions), new AlertCallbacks.Listener() {

			ColorPickerDialog colorDialog;

			@Override
			public void onResult(boolean isCancelled) {
				// Cancelling the instruction dialog leaves the plus icon highlighted but does not
				// change selectedColor or the result.
				if (!isCancelled) {
					// The picker is constructed with -1, the same int the white swatch stores.
					colorDialog = new ColorPickerDialog(new ColorPickerDialog.Listener() {
						@Override
						public void onCancel() {
							// Leaving the picker re-applies the stored choice, which redraws the
							// highlights, and returns it through clearCaches. This is where a
							// custom color picked below is sent back; if nothing was ever chosen,
							// clearCaches does nothing.
							showSelectedColor(selectedColor);
							clearCaches();
						}

						@Override
						public void onColorSelected(int selectedColor) {
							// The parameter shadows the field, hence the qualified write; here the
							// color is only stored and shown, not returned.
							ActivityOptionBackground.this.selectedColor = selectedColor;
							findViewById(R.id.image_view_plus).setBackgroundColor(selectedColor);

							// The field holds the dialog so this callback can reach it to dismiss
							// it.
							colorDialog.dismiss();
							colorDialog = null;
						}
					}, -1);

					colorDialog.show(getSupportFragmentManager(), getClass().getName());
				}
			}
		});
	}

	public void onClickPurple(View view) {
		selectedColor = -10261850;
		showSelectedColor(selectedColor);
		clearCaches();
	}

	public void onClickRedDark(View view) {
		selectedColor = -4374460;
		showSelectedColor(selectedColor);
		clearCaches();
	}

	public void onClickRedLight(View view) {
		selectedColor = -2521980;
		showSelectedColor(selectedColor);
		clearCaches();
	}

	public void onClickWhite(View view) {
		selectedColor = -1;
		showSelectedColor(selectedColor);
		clearCaches();
	}

	public void onClickYellow(View view) {
		selectedColor = -2504849;
		showSelectedColor(selectedColor);
		clearCaches();
	}

	public void onClickYellowLight(View view) {
		selectedColor = -75470;
		showSelectedColor(selectedColor);
		clearCaches();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The icons and resources are looked up once below; showSelectedColor and
		// updateCountryAndCurrencyViews rely on them, so neither may run before onCreate.
		setContentView(R.layout.activity_option_background);

		// get view references
		whiteIcon = (ImageView) findViewById(R.id.image_view_icon_case_white);
		grayIcon = (ImageView) findViewById(R.id.image_view_icon_case_gray);
		blackIcon = (ImageView) findViewById(R.id.image_view_icon_case_black);
		purpleIcon = (ImageView) findViewById(R.id.image_view_icon_case_purple);
		greenLightIcon = (ImageView) findViewById(R.id.image_view_icon_case_green_light);
		blueLightIcon = (ImageView) findViewById(R.id.image_view_icon_case_blue_light);
		yellowLightIcon = (ImageView) findViewById(R.id.image_view_icon_case_yellow_light);
		orangeIcon = (ImageView) findViewById(R.id.image_view_icon_case_orange);
		blueIcon = (ImageView) findViewById(R.id.image_view_icon_case_blue);
		redLightIcon = (ImageView) findViewById(R.id.image_view_icon_case_red_light);
		yellowIcon = (ImageView) findViewById(R.id.image_view_icon_case_yellow);
		redDarkIcon = (ImageView) findViewById(R.id.image_view_icon_case_red_dark);
		greenIcon = (ImageView) findViewById(R.id.image_view_icon_case_green);
		blueDarkIcon = (ImageView) findViewById(R.id.image_view_icon_case_blue_dark);
		// The plus drawable sits on image_view_plus_dummy, while the custom color fill goes on
		// image_view_plus.
		plusIcon = (ImageView) findViewById(R.id.image_view_plus_dummy);
		stepText = (TextView) findViewById(R.id.textview_step_choose_color);
		resources = getResources();
		// Default result, so leaving without a choice reports a cancel; clearCaches replaces it
		// with RESULT_OK.
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes the next onResume fetch again.
		dataLoaded = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops a fetch still in progress while the screen is paused; onResume starts a new one if
		// data is not loaded yet.
		BatchManager.cancelTask(fetchTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getSavedCountry();
	}
}
