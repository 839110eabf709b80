/*
 * Finished photos flow onPhotoFinished to onPhotoProcessed to onPhotoDownloaded, so a subclass
 * overrides the level it needs. Overriding onPhotoProcessed ends the chain there unless the
 * override calls super.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import print.io.R;
import print.io.beans.GenericPhoto;

/**
 * The download listener of the customize screens: each finished photo is handed on as processed
 * (SuperActivityCustomize) or downloaded (ActivityCustomizeList), and a slow download is told
 * once while the screen is active.
 */
public abstract class PhotoSourceListener implements ImageDownloader.DownloadListener {

	private final Activity activity;
	private final ActivityCallback callback;
	/**
	 * Set once and never reset, so the slow-download toast shows at most once per listener.
	 */
	private boolean slowShown;

	public PhotoSourceListener(Activity activity, ActivityCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onPhotoProgress(GenericPhoto photo, int percent) {
	}

	@Override
	public void onPhotoFinished(GenericPhoto photo, boolean successful) {
		onPhotoProcessed(photo, successful);
	}

	public void onPhotoProcessed(GenericPhoto photo, boolean successful) {
		onPhotoDownloaded(photo, successful);
	}

	public void onPhotoDownloaded(GenericPhoto photo, boolean successful) {
	}

	@Override
	public void onSpeedBelowThreshold(boolean belowThreshold) {
		// Only a slow-speed report while the callback says the screen is active triggers the
		// toast; normal-speed reports do nothing.
		if (belowThreshold && !slowShown && callback.isActive()) {
			slowShown = true;
			// Posted to the UI thread because a Toast must be shown from it.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, R.string.download_below_threshold_message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onAllFinished() {
	}
}
