/*
 * Full-screen dialog for adjusting an image inside a product layer. setData keeps a cloned layer
 * with the bitmap, rotation, scale and flip, and the touch image view shows them; Save hands a
 * copy of the cropped container to the listener. Rotations run as queued tasks, each on its own
 * thread that starts the next when it ends. pendingTasks is both the queue and the lock shared
 * with Info, Back and Save. Tool visibility comes from the restored config, and analytics records
 * the screen view, rotate, save and cancel.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;

import print.io.PIO;
import print.io.PIOConfig;
import print.io.R;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.piopublic.ProductType;
import print.io.view.TouchImageView;

public class EditImageDialog extends FullscreenDialogFragment implements OnClickListener {
	public interface OnEditImageListener {
		void onSaved(LayerImageContainer layerImageContainer);
		void onCancelled();
	}

	/**
	 * Another name for OnEditImageListener, with no added methods.
	 */
	public interface Listener extends OnEditImageListener {
	}

	/**
	 * Runs a queued task and starts the next one in the queue when done.
	 */
	class TaskThread extends Thread {
		public TaskThread(Runnable runnable) {
			super(runnable);
		}

		@Override
		public void run() {
			// After the runnable returns, onTaskFinished starts the next queued task on this
			// worker thread.
			super.run();
			onTaskFinished(this);
		}
	}

	private View infoLayout;
	private TextView infoText;
	private OnEditImageListener listener;
	private Layer layer;
	private int rotation;
	private float scale;
	private boolean flipped;
	private String title;
	private ProductType productType;
	private Bitmap bitmap;

	/**
	 * The head of the list is the running task and the rest wait; a thread is started only when it
	 * becomes the head.
	 */
	private List<TaskThread> pendingTasks = new LinkedList<TaskThread>();
	private boolean noStatusBar;
	private TouchImageView imageView;

	public EditImageDialog() {
		this(false);
	}

	public EditImageDialog(boolean noStatusBar) {
		this.noStatusBar = noStatusBar;
	}

	private void trackEditImage() {
		AnalyticsTracker2.trackScreenView(this.getActivity(), this.productType,"Edit image", this.title);
	}

	private void onTaskFinished(TaskThread task) {
		// Removing before starting the new head keeps at most one task running.
		synchronized (this.pendingTasks) {
			this.pendingTasks.remove(task);
			if (!this.pendingTasks.isEmpty()) {
				this.pendingTasks.get(0).start();
			}
		}
	}

	private void onInfoClicked(View info) {
		synchronized (this.pendingTasks) {
			// Taps are ignored while a task is queued or running, so the overlay cannot change
			// mid-rotation.
			if (this.pendingTasks.isEmpty()) {
				if (this.infoLayout.isShown()) {
					setInfoVisible(false);
				} else {
					setInfoVisible(true);
				}
			}
		}
	}

	private void enqueueTask(Runnable task) {
		synchronized (this.pendingTasks) {
			this.pendingTasks.add(new TaskThread(task));
			// Starts at once only if the queue was empty; otherwise the running thread starts it
			// when it ends.
			if (this.pendingTasks.size() == 1) {
				this.pendingTasks.get(0).start();
			}
		}
	}

	private void setInfoVisible(boolean visible) {
		if (visible) {
			this.imageView.setEnabledForEditing(false);
			this.infoLayout.setVisibility(View.VISIBLE);
			this.infoText.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.icon_edit_image_info_pressed, 0, 0);
			this.infoText.setBackgroundColor(this.getResources().getColor(
					R.color.edit_image_info_background_highlight));
			this.infoText.setTextColor(this.getResources().getColor(
					R.color.edit_image_info_text_pressed));
		} else {
			this.imageView.setEnabledForEditing(true);
			this.infoLayout.setVisibility(View.GONE);
			this.infoText.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.icon_edit_image_info_default, 0, 0);
			this.infoText.setBackgroundColor(Color.TRANSPARENT);
			this.infoText.setTextColor(this.getResources().getColor(
					R.color.edit_image_info_text_default));
		}
	}

	private void refreshImage() {
		// Does nothing until both the view and the layer exist; setData and onCreateView both call
		// it, so whichever runs second shows the image.
		if (this.imageView != null && this.layer != null) {
			this.infoLayout.setVisibility(View.GONE);
			// The view gets a clone, so its edits leave the stored layer unchanged.
			this.imageView.setLayer((Layer) this.layer.clone(), this.bitmap,
					this.rotation, this.scale, this.flipped);
			this.imageView.setEnabledForEditing(true);
		}
	}

	private void onRotateClicked(View rotate) {
		// While the info overlay is shown, a rotate tap only closes it; the event is tracked in
		// both cases.
		if (!this.infoLayout.isShown()) {
			this.enqueueTask(this.imageView.createRotateTask());
		} else {
			this.setInfoVisible(false);
		}
		AnalyticsTracker2.trackEvent(this.getActivity(), "Dialog Edit Image", "Tool Rotate");
	}

	private void onAddTextClicked(View add) {
		Toast.makeText(this.getActivity(), R.string.add_text_coming_soon,
				Toast.LENGTH_SHORT).show();
	}

	private void onClickBack(View back) {
		synchronized (this.pendingTasks) {
			// A running task keeps going; when it ends, onTaskFinished finds the list empty and
			// starts nothing.
			this.pendingTasks.clear();
		}
		this.dismiss();
		AnalyticsTracker2.trackEvent(this.getActivity(), "Dialog Edit Image", "Edit Image Cancel");
	}

	private void onClickClose(View close) {
		this.setInfoVisible(false);
	}

	private void onClickEffects(View effects) {
		Toast.makeText(this.getActivity(), R.string.effects_coming_soon,
				Toast.LENGTH_SHORT).show();
	}

	private void onClickSave(View save) {
		synchronized (this.pendingTasks) {
			// Save is ignored while a task is pending, so the crop reflects only finished
			// rotations.
			if (this.pendingTasks.isEmpty()) {
				LayerImageContainer croppedContainer = this.imageView.getCroppedContainer();
				if (croppedContainer != null) {
					LayerImageContainer container = new LayerImageContainer();
					container.copyFrom(croppedContainer);
					// setListener must have been called before Save is pressed.
					this.listener.onSaved(container);
				}
				// Dismisses even when no cropped container is available, without calling the
				// listener.
				this.dismiss();
				AnalyticsTracker2.trackEvent(this.getActivity(), "Dialog Edit Image", "Edit Image Save");
			}
		}
	}

	public void setListener(OnEditImageListener listener) {
		this.listener = listener;
	}

	public void setData(Layer layer, Bitmap bitmap, int rotation, float scale,
			boolean flipped, ProductType productType, String title) {
		// layer must be non-null; it is cloned, so later changes by the caller do not reach the
		// dialog.
		this.layer = (Layer) layer.clone();
		this.bitmap = bitmap;
		this.rotation = rotation;
		this.scale = scale;
		this.flipped = flipped;
		this.productType = productType;
		this.title = title;
		this.refreshImage();
	}

	public void setup(Layer layer, Bitmap bitmap, int rotation, float scale,
			boolean flipped, ProductType productType, String title) {
		setData(layer, bitmap, rotation, scale, flipped, productType, title);
	}

	@Override
	protected int getStyle() {
		// The status bar is hidden if either the constructor flag or the restored config asks for
		// it.
		return (this.noStatusBar) || (PIO.getRestoredPIOConfig(getActivity()).isHideStatusBar()) ? R.style.ThemePrintIODialogFullscreenNoStatusBar
				: R.style.ThemePrintIODialogFullscreen;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Tracks with the title and product type set so far, which are null if setData has not yet
		// run.
		this.trackEditImage();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Runs only on a cancel, such as the back key; the Back button calls dismiss, which does
		// not trigger onCancel.
		this.listener.onCancelled();
		AnalyticsTracker2.trackEvent(this.getActivity(), "Dialog Edit Image", "Edit Image Cancel");
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.textview_save) {
			this.onClickSave(view);
		} else if (id == R.id.imageview_close) {
			this.onClickClose(view);
		} else if (id == R.id.textview_back) {
			this.onClickBack(view);
		} else if (id == R.id.textview_info) {
			this.onInfoClicked(view);
		} else if (id == R.id.textview_rotate) {
			this.onRotateClicked(view);
		} else if (id == R.id.textview_abc) {
			this.onAddTextClicked(view);
		} else if (id == R.id.textview_effects) {
			this.onClickEffects(view);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.dialog_edit_image, container);
		this.imageView = (TouchImageView) view
				.findViewById(R.id.touchimageview_edit_image);
		this.infoLayout = view.findViewById(R.id.layout_info);
		this.infoText = (TextView) view.findViewById(R.id.textview_info);
		view.findViewById(R.id.textview_save).setOnClickListener(this);
		view.findViewById(R.id.imageview_close).setOnClickListener(this);
		view.findViewById(R.id.textview_back).setOnClickListener(this);
		view.findViewById(R.id.textview_info).setOnClickListener(this);
		view.findViewById(R.id.textview_rotate).setOnClickListener(this);
		view.findViewById(R.id.textview_abc).setOnClickListener(this);
		view.findViewById(R.id.textview_effects).setOnClickListener(this);

		PIOConfig config = PIO.getRestoredPIOConfig(getActivity());
		// Each tool and its separator are shown or hidden together by the matching config flag.
		ViewUtils.setVisible(
				config.isRotateAllowedInCropScreen(),
				new View[] { view.findViewById(R.id.textview_rotate),
						view.findViewById(R.id.separator_2) });
		ViewUtils.setVisible(
				config.isTextAllowedInCropScreen(),
				new View[] { view.findViewById(R.id.textview_abc),
						view.findViewById(R.id.separator_3) });
		ViewUtils.setVisible(config.isEffectsAllowedInCropScreen(),
				new View[] { view.findViewById(R.id.textview_effects) });

		this.refreshImage();
		return view;
	}
}
