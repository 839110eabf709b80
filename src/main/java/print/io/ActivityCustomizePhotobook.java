/*
 * Drives the photobook editing screen on top of the shared customize activity, filling the book's
 * image layers, switching pages and templates, and gating checkout. When page 0 is first laid out
 * with an empty space, populateImageLayers fills every image layer in every space with a random
 * selected photo. Later layout passes refill empty spaces, reload the replace-photo drawer and
 * reopen the template drawer from flags kept in fields and saved in the Bundle. Checkout runs
 * checkSpaceFilled, then checkDefaultTexts, then saves page 0 if needed before finishDesign.
 * Changing template either keeps the image layers or warns that edits will be lost.
 */
package print.io;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import print.io.beans.CustomizeProduct;
import print.io.beans.GenericPhoto;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.Space;
import print.io.imageloader.MyImageView;
import print.io.piopublic.ProductType;
import print.io.superactivities.SuperActivityCustomize;
import print.io.view.CustomizeProductView;

import unnamed.ConfirmDialog;
import unnamed.ProductBuildOptionAdapter;
import unnamed.DialogResult;
import unnamed.PhotoGridAdapter;
import unnamed.LayerSingleTapHandler;
import unnamed.DialogFactory;
import unnamed.StringUtils;
import unnamed.ViewUtils;
import unnamed.SpaceLabelFactory;
import unnamed.Tracker;
import unnamed.BooleanCallback;
import unnamed.ImageLoader;
import unnamed.SpaceSelectorAdapter;
import unnamed.LoadCallback;
import unnamed.CustomizeActionListener;
import unnamed.ImageLayerLoader;

@SuppressLint("ClickableViewAccessibility")
public class ActivityCustomizePhotobook extends SuperActivityCustomize {
	protected static final Tracker tracker = new Tracker(ActivityCustomizePhotobook.class);
	/**
	 * Backs the replace-photo grid; kept in step with the selected photos by onPhotoRemoved and
	 * onPhotoChanged.
	 */
	private PhotoGridAdapter<GenericPhoto> photoAdapter;
	private GridView replacePhotoGrid;
	private MyImageView currentImageView;
	/**
	 * Id of the image layer whose photo the drawer is replacing, or null when the drawer is
	 * closed; onClickReplace looks the layer up on the current space with it.
	 */
	private String replacePhotoLayerId;
	private View saveToCartView;
	private View forwardButtonLayout;
	private ViewGroup replacePhotoDrawer;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	/**
	 * Set once the first population finishes, so later layout passes only refill empty spaces
	 * instead of repopulating the whole book.
	 */
	private boolean photosPopulated;
	/**
	 * Records whether the template drawer was actually shown, so onLayoutUpdated can reopen it and
	 * saveState can persist it.
	 */
	private boolean changeTemplateShown = false;
	/**
	 * True while asynchronous image loads are pending; blocks onClickNext, a second population and
	 * the filled-space check.
	 */
	private boolean populating;

	/**
	 * Uses INVISIBLE rather than GONE, so the button keeps its space; with 10 pages, page 9 hides
	 * it and pages 0 to 8 show it.
	 */
	private void updateForwardButton() {
		boolean lastPageSelected = getCurrentPage() == getTotalPages() - 1;

		ViewUtils.setVisibility(lastPageSelected ? View.INVISIBLE : View.VISIBLE, forwardButtonLayout);
	}

	/**
	 * Scans every space, not only the current page, for a text layer whose text still equals a
	 * non-blank default; stops at the first match and reports through the dialog instead of
	 * returning a value.
	 */
	private void checkDefaultTexts(final BooleanCallback callback) {
		for (int i = 0; i < getCustomizeProduct().getSpaces().size(); i++) {
			Space space = getCustomizeProduct().getSpaces().get(i);
			List<Layer> textLayers = space.getLayers(Layer.LayerType.TEXT);

			for (final Layer layer : textLayers) {
				if (StringUtils.isNotBlank(layer.getDefaultText()) && layer.getDefaultText().equals(layer.getText())) {
					final int pageIndex = i;

					DialogFactory.showAlertDialog(this, getString(R.string.default_text_not_changed), new ConfirmDialog.ResultListener() {
						@Override
						public void onResult(DialogResult dialogResult, boolean isOk) {
							// On cancel, the user is taken to the page holding the unchanged text
							// so they can edit it.
							if (!isOk) {
								selectPage(pageIndex);
							}

							callback.onResult(isOk);
						}
					});

					// Returning here stops the scan, so the callback fires only from the dialog
					// and at most one dialog is shown.
					return;
				}
			}
		}

		callback.onResult(true);
	}

	private void checkSpaceFilled(final BooleanCallback callback) {
		// Reports false while population is still running or the current page has no space, even
		// if the page would otherwise be full.
		callback.onResult(!populating && getCustomizeProductView().getSpace() != null && getCustomizeProductView().getSpace().isFull());
	}

	@Override
	protected View.OnTouchListener createTouchListener() {
		return null;
	}

	public void showReplacePhotoDrawer(Layer layer) {
		if (layer != null) {
			loadReplaceLayerImage(layer);

			replacePhotoDrawer.startAnimation(slideInAnimation);

			ViewUtils.setVisible(true, replacePhotoDrawer);
		}
	}

	/**
	 * Selects the grid photo that matches the layer's current container, so the drawer opens with
	 * that photo highlighted.
	 */
	private void loadReplaceLayerImage(Layer layer) {
		if (layer != null) {
			replacePhotoLayerId = layer.getId();
			GenericPhoto photo = null;

			if (layer.getContainer() != null) {
				photo = photoAdapter.findPhoto(layer.getContainer().photoData);
				photoAdapter.setSelectedPhoto(photo);
			}

			// Cleared first so a previous layer's photo never lingers when the new layer has no
			// matching photo.
			currentImageView.setImageBitmap((Bitmap) null);

			if (photo != null) {
				// Loads the preview at half the screen width.
				ImageLoader.display(this, photo.getImageUrl(), currentImageView, 0, ViewUtils.getScreenWidth(this) / 2, null);
			}
		}
	}

	private void closeReplacePhotoDrawer() {
		// Clearing the id stops onLayoutUpdated from reloading the drawer image after it closes.
		replacePhotoLayerId = null;
		photoAdapter.clearSelection();
		replacePhotoDrawer.startAnimation(slideOutAnimation);

		ViewUtils.setVisible(false, replacePhotoDrawer);
	}

	private void setSaveToCartVisible(boolean visible) {
		ViewUtils.setVisible(visible, saveToCartView);

		// Showing re-applies the last-page rule; hiding always hides the forward button too, so
		// neither shows over the build options.
		if (visible) {
			updateForwardButton();
		} else {
			ViewUtils.setVisible(false, forwardButtonLayout);
		}
	}

	@Override
	protected void onLayoutUpdated() {
		// Only the very first layout of page 0 with an empty space triggers the full book
		// population; every other pass goes to the else branch.
		if (!photosPopulated && getCustomizeProductView().getSpace().isEmpty() && getCurrentPage() == 0) {
			populateImageLayers();
		} else {
			if (getCustomizeProductView().getSpace().isEmpty()) {
				fillImageLayers();
			}

			if (replacePhotoLayerId != null) {
				loadReplaceLayerImage(getCustomizeProductView().getSpace().getLayerById(replacePhotoLayerId));
			}

			if (changeTemplateShown) {
				showBuildOptions();
			}
		}

		// Automatic focus happens at most once per space: the space is marked below and this check
		// skips later layout passes.
		if (getFocusedEditText() != null || getCustomizeProductView().getSpace().wasTextAutomaticallyFocused()) {
			return;
		}

		List<Layer> textLayers = getCustomizeProductView().getTextLayers();

		if (!textLayers.isEmpty()) {
			for (final Layer textLayer : textLayers) {
				// Only template text layers that already have an EditText get focus; text layers
				// the user added are skipped.
				if (!textLayer.isAddedByUser() && textLayer.getEditText() != null) {
					getCustomizeProductView().getSpace().markTextAutomaticallyFocused();

					// Posted so focus and the keyboard are requested after the current layout pass
					// finishes.
					getCustomizeProductView().post(new Runnable() {
						@Override
						public void run() {
							textLayer.getEditText().requestFocus();
							ViewUtils.showKeyboard(ActivityCustomizePhotobook.this, textLayer.getEditText());
						}
					});

					return;
				}
			}
		}
	}

	@Override
	protected void onCustomizeProductChanged() {
		changeTemplateShown = false;

		setSaveToCartVisible(true);

		// The spinner has an adapter only after clearCaches set one, which happens for layflat
		// photobooks.
		if (getPageSpinner().getAdapter() != null) {
			ViewUtils.setVisible(true, getPageSpinner());
		}
	}

	@Override
	public void showBuildOptions() {
		setSaveToCartVisible(false);
		ViewUtils.setVisible(false, getPageSpinner());

		super.showBuildOptions();

		// Read after super.showBuildOptions, so the flag reflects whether the drawer really became
		// visible.
		changeTemplateShown = getBuildOptionsDrawer().isShown();
	}

	@Override
	protected void clearCaches() {
		BaseAdapter adapter = null;

		// Builds a page selector listing only editable spaces; other product types leave the
		// spinner unchanged.
		if (productType == ProductType.LAYFLAT_PHOTOBOOKS) {
			int editableCount = 0;
			for (Space space : getCustomizeProduct().getSpaces()) {
				if (space.isEditable()) {
					++editableCount;
				}
			}
			SpaceLabelFactory factory = new SpaceLabelFactory(this, editableCount);
			List<Pair<Integer, String>> data = new ArrayList<Pair<Integer,String>>();
			int spaceLabelIndex = 0;
			for (Space space : getCustomizeProduct().getSpaces()) {
				if (space.isEditable()) {
					// Pairs a zero-based page index with a label numbered by editable space;
					// editable spaces with indices 2, 3 and 5 give (1, label 0), (2, label 1), (4,
					// label 2).
					Pair<Integer, String> pair = Pair.create(space.getIndex() - 1, factory.createLabel(spaceLabelIndex));
					data.add(pair);
					++spaceLabelIndex;
				}
			}
			adapter = new SpaceSelectorAdapter(this, data, true);
		}

		if (adapter != null) {
			getPageSpinner().setAdapter(adapter);
			if (adapter instanceof SpaceSelectorAdapter) {
				// The current page may not be in the list when it is not editable; findPosition
				// then returns -1 and the selection stays as it is.
				int position = ((SpaceSelectorAdapter)adapter).findPosition(getCurrentPage());
				if (position != -1) {
					getPageSpinner().setSelection(position);
				}
			} else {
				getPageSpinner().setSelection(getCurrentPage());
			}
			getPageSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					Object selected = parent.getItemAtPosition(position);
					if (selected instanceof Pair
							&& ((Pair)selected).first instanceof Integer) {
						// The pair's first value is the page index built above, so picking an
						// entry jumps to that page.
						selectPage((Integer)((Pair)selected).first);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
			ViewUtils.setVisible(true, getPageSpinner());
		}
	}

	@Override
	protected BaseAdapter createOptionsAdapter(List<ProductBuildOption> buildOptions) {
		return new ProductBuildOptionAdapter(ActivityCustomizePhotobook.this, buildOptions, 0, 4, true);
	}

	@Override
	protected void updatePhotoSources() {
		// Casts to SpaceSelectorAdapter, the only adapter clearCaches installs; a null adapter
		// just skips the selection sync.
		SpaceSelectorAdapter thumbnailAdapter = (SpaceSelectorAdapter) getPageSpinner().getAdapter();
		if (thumbnailAdapter != null) {
			int position = thumbnailAdapter.findPosition(getCurrentPage());
			if (position != -1) {
				getPageSpinner().setSelection(position);
			}
		}

		updateForwardButton();
	}

	@Override
	protected CustomizeProductView.OnLayerSingleTapListener createDragListener() {
		return new LayerSingleTapHandler();
	}

	@Override
	protected CustomizeProductView.OnLayerDoubleTapListener createLayerEditListener() {
		return new ImageLayerLoader();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_customize_photobook;
	}

	@Override
	protected void updateCountryAndCurrencyViews() {
		// Nothing
	}

	private void populateImageLayers() {
		if (!populating) {
			populating = true;

			getCustomizeProductView().startFadeOut();
			// Deferred until the view is ready, because the viewport size below comes from the
			// container's measured width and height.
			ViewUtils.runWhenReady(new Runnable() {
				@Override
				public void run() {
					prepareCanvas();

					// Margins are subtracted from both sides of the container, so the viewport is
					// the space left for drawing the page.
					int margin = Math.round(2 * getResources().getDimension(R.dimen.customize_product_view_margins));
					final int viewportWidth = getProductViewContainer().getWidth() - margin;
					final int viewportHeight = getProductViewContainer().getHeight() - margin;
					final List<Space> spaces = getCustomizeProduct().getSpaces();
					int totalLayers = 0;

					for (Space space : spaces) {
						totalLayers += space.getImageLayersCount();
					}

					// Counts every image layer across all spaces; each finished load decrements
					// it, and only the last one, success or not, ends population.
					final AtomicInteger remainingLoads = new AtomicInteger(totalLayers);

					final LoadCallback loadCallback = new LoadCallback() {
						@Override
						public void onComplete(boolean success) {
							if (remainingLoads.decrementAndGet() == 0) {
								populating = false;
								photosPopulated = true;

								getCustomizeProductView().postInvalidate();
								onPopulationFinished();
							}
						}
					};

					for (Space space : spaces) {
						// The scale is stored on the space before its layers load, so each layer
						// gets the same scale it was populated with.
						final float globalScale = space.calculateGlobalScale(viewportWidth, viewportHeight);

						space.setGlobalScale(globalScale);

						for (final Layer layer : space.getLayers()) {
							if (layer.getType() == Layer.LayerType.IMAGE) {
								// Math.random times the size, truncated, gives an index from 0 to
								// size minus 1; with 4 photos, 0.8 gives index 3.
								final int selected = (int) (Math.random() * getSelectedPhotos().size());
								final GenericPhoto photo = getSelectedPhotos().get(selected);

								layer.populateLayerWithImage(ActivityCustomizePhotobook.this, photo, globalScale, loadCallback);
							}
						}
					}
				}
			});
		}
	}

	@Override
	public void goToNextPage() {
		if (getCurrentPage() == 0) {
			// Page 0 is saved first; the page advances from the callback whether or not the save
			// succeeded.
			onSaveBeforeNextPage(new LoadCallback() {
				@Override
				public void onComplete(boolean success) {
					ActivityCustomizePhotobook.super.goToNextPage();
				}
			});
		} else {
			super.goToNextPage();
		}
	}

	@Override
	public void cancelPendingTasks() {
		super.cancelPendingTasks();
	}

	@Override
	public String getTrackingName() {
		return "Customize Photobook";
	}

	@Override
	public void saveState(Bundle outState) {
		super.saveState(outState);
		// These keys must match the ones read in restoreState.
		outState.putString("REPLACE_PHOTO_LAYER_ID", replacePhotoLayerId);
		outState.putBoolean("IS_DRAWER_REPLACE_PHOTO_SHOWN", replacePhotoDrawer.isShown());
		outState.putBoolean("IS_CHANGE_BOOK_TEMPLATE_SHOWN", changeTemplateShown);
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		replacePhotoLayerId = savedInstanceState.getString("REPLACE_PHOTO_LAYER_ID");
		// Only visibility is restored; the drawer image is reloaded by onLayoutUpdated from the
		// restored layer id.
		ViewUtils.setVisible(savedInstanceState.getBoolean("IS_DRAWER_REPLACE_PHOTO_SHOWN"), replacePhotoDrawer);
		changeTemplateShown = savedInstanceState.getBoolean("IS_CHANGE_BOOK_TEMPLATE_SHOWN");
	}

	@Override
	protected void onBusyChanged(boolean inProgress) {
		ViewUtils.setVisible(inProgress, getProgressView());
		// The title bar is hidden while busy, and the keyboard is dismissed once work ends.
		setTitleBarVisible(!inProgress);

		if (!inProgress) {
			ViewUtils.hideKeyboard(this, getProgressView());
		}
	}

	@Override
	public Boolean getStatusBarOverride() {
		return false;
	}

	@Override
	protected CustomizeProductView.SwipeListener createColorListener() {
		return new CustomizeActionListener(this);
	}

	@Override
	protected void onPhotoRemoved(GenericPhoto photo) {
		photoAdapter.getPhotos().remove(photo);
		photoAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPhotoChanged(GenericPhoto photo, boolean isNewPhoto) {
		// Appends the photo and refreshes the grid whatever the value of isNewPhoto.
		photoAdapter.getPhotos().add(photo);
		photoAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPhotosUpdated(boolean hasErrors) {
		if (hasErrors) {
			DialogFactory.showMessageDialog(this, getString(R.string.problem_downloading_some_photos));
		}
	}

	@Override
	protected void selectBuildOption(final ProductBuildOption option, boolean isHeader) {
		boolean passReplaceWarning = false;

		// With no current template name, the warning dialog is always shown.
		if (getCustomizeProduct().getTemplateName() != null) {
			// Both names are reversed so that finding the second space finds the last two words;
			// reversing does not change the case-insensitive comparison.
			String currentTemplateName = new StringBuilder(getCustomizeProduct().getTemplateName()).reverse().toString();
			String newTemplateName = new StringBuilder(option.getName()).reverse().toString();

			if (currentTemplateName.equalsIgnoreCase(newTemplateName)) {
				hideChangeTemplateDrawer();

				return;
			}

			int index1 = -1;

			for (int i = 0; i < 2; i++) {
				// Fewer than two spaces leaves the index at -1, so the layers are not kept and the
				// warning is shown.
				index1 = currentTemplateName.indexOf(' ', index1 + 1);
			}

			int index2 = -1;

			for (int i = 0; i < 2; i++) {
				index2 = newTemplateName.indexOf(' ', index2 + 1);
			}

			// Names equal apart from their last two words keep the image layers
			if (index1 != -1 && index2 != -1 && currentTemplateName.substring(index1).equalsIgnoreCase(newTemplateName.substring(index2))) {
				passReplaceWarning = true;
			}
		}

		if (passReplaceWarning) {
			// The old product is captured before applyBuildOption replaces it, so its image layers
			// can be copied onto the new one.
			CustomizeProduct oldCustomizeProduct = getCustomizeProduct();

			applyBuildOption(option, false);

			if (!getCustomizeProduct().copyImageLayersFrom(oldCustomizeProduct)) {
				DialogFactory.showMessageDialog(this, getString(R.string.copy_template_unsuccessful));
				// When copying fails, the new template is filled with random photos instead.
				populateImageLayers();
			}
		} else {
			DialogFactory.showAlertDialog(this, getString(R.string.change_template_changes_will_be_lost), new ConfirmDialog.ResultListener() {
				@Override
				public void onResult(DialogResult dialogResult, boolean isOk) {
					if (isOk) {
						((ActivityCustomizePhotobook) dialogResult.getActivity()).applyBuildOption(option, true);
					} else {
						((ActivityCustomizePhotobook) dialogResult.getActivity()).hideChangeTemplateDrawer();
					}
				}
			});
		}
	}

	private void hideChangeTemplateDrawer() {
		ViewUtils.setVisible(false, getBuildOptionsDrawer());
		onCustomizeProductChanged();
	}

	@Override
	public void onBackPressed() {
		// Back closes the template drawer first, then the replace-photo drawer, and only then
		// leaves the screen.
		if (getBuildOptionsDrawer().isShown()) {
			hideChangeTemplateDrawer();
		} else if (replacePhotoDrawer.isShown()) {
			closeReplacePhotoDrawer();
		} else {
			super.onBackPressed();
		}
	}

	public void onClickAddMorePhotos(View view) {
		addMorePhotos();
		trackEvent("Add More Images");
	}

	public void onClickCloseReplacePhotoDrawer(View view) {
		closeReplacePhotoDrawer();
	}

	public void onClickLayout(View view) {
		changeLayout();
		trackEvent("Tools - Change Layout");
	}

	public void onClickNext(View view) {
		// Ignored while population runs or the current page is not full; on the last page it goes
		// to checkout instead.
		if (!populating) {
			if (getCustomizeProductView().getSpace().isFull()) {
				if (hasNextPage()) {
					goToNextPage();
				} else {
					onClickSaveToCart(view);
				}
			}
		}
	}

	public void addText(CustomizeProductView view) {
		// Makes sure the space has a text layer before checking whether it has any at all.
		view.getSpace().addTextLayerIfNecessary();

		List<Layer> textLayers = view.getTextLayers();

		if (!textLayers.isEmpty()) {
			EditText first = null;

			for (Layer layer : textLayers) {
				// Layers without an EditText get one added to the view, so the first layer can
				// take focus.
				if (layer.getEditText() == null) {
					view.addTextLayer(layer);
				}

				if (first == null) {
					first = layer.getEditText();
				}
			}

			if (first != null) {
				first.requestFocus();
				ViewUtils.showKeyboard(this, first);
			}

			trackEvent("Tools - Add Text");
		} else {
			Toast.makeText(getApplicationContext(), R.string.product_does_not_support_text, Toast.LENGTH_SHORT).show();
		}
	}

	public void onClickReplace(View view) {
		// The layer must still exist on the current space under replacePhotoLayerId; the lookup
		// runs before closeReplacePhotoDrawer clears that id.
		getCustomizeProductView().getSpace().getLayerById(replacePhotoLayerId).populateLayerWithImage(this, photoAdapter.getSelectedPhoto(), getCustomizeProductView().getGlobalScale(), new LoadCallback() {
			@Override
			public void onComplete(boolean success) {
				if (success) {
					getCustomizeProductView().postInvalidate();
				}
			}
		});
		// The drawer closes right away while the image loads in the background; the view is
		// redrawn only when the load succeeds.
		closeReplacePhotoDrawer();
	}

	public void onClickSaveToCart(View view) {
		checkSpaceFilled(new BooleanCallback() {
			@Override
			public void onResult(boolean result) {
				if (result) {
					checkDefaultTexts(new BooleanCallback() {
						@Override
						public void onResult(boolean result) {
							if (result) {
								// Page 0 is saved before finishing, matching goToNextPage.
								if (getCurrentPage() == 0) {
									onSaveBeforeNextPage(new LoadCallback() {
										@Override
										public void onComplete(boolean success) {
											finishDesign();
										}
									});
								} else {
									finishDesign();
								}
							}
						}
					});
				} else {
					finishDesign();
				}
			}
		});
	}

	@Override
	protected boolean onLayerSelected(Layer layer) {
		// Returns true when the text editor is shown or the layer is part of the template.
		return isTextEditorShown() || !layer.isAddedByUser();
	}

	@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		saveToCartView = findViewById(R.id.textview_save_to_cart);
		forwardButtonLayout = findViewById(R.id.layout_forward_button);
		replacePhotoDrawer = (ViewGroup) findViewById(R.id.drawer_replace_photo);
		slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
		currentImageView = (MyImageView) findViewById(R.id.imageview_current_image);
		replacePhotoGrid = (GridView) replacePhotoDrawer.findViewById(R.id.gridview_drawer_replace_photo);
		// The grid adapter starts empty and is filled through onPhotoChanged and onPhotoRemoved.
		photoAdapter = new PhotoGridAdapter<>(this);

		replacePhotoGrid.setAdapter(photoAdapter);
		replacePhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a tile only marks it selected; the photo is applied when onClickReplace
				// runs.
				photoAdapter.selectAt(position);
			}
		});
	}
}
