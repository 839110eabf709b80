/*
 * Lists the photos added with addPhoto; each row is marked selected when it is the photo of the
 * product view's selected layer, then starts an async thumbnail load. Every load's Future is kept
 * so cancelLoading can cancel all of them at once. addPhoto and clearPhotos do not call
 * notifyDataSetChanged themselves.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import print.io.R;
import print.io.beans.GenericPhoto;
import print.io.beans.producttemplate.Layer;
import print.io.imageloader.MyImageView;
import print.io.view.CustomizeProductView;

/**
 * The photo strip of the single-canvas editor: the photos placed in the canvas, the one of the
 * selected layer marked as selected.
 */
public class PhotoAdapter<T extends GenericPhoto> extends BasePhotoAdapter<T> {

	private final CustomizeProductView productView;
	/**
	 * Futures of every load started by getView; every access synchronizes on this list.
	 */
	private final List<Future<?>> loads = new ArrayList<Future<?>>();

	public PhotoAdapter(Context context, CustomizeProductView productView) {
		super(context);
		this.productView = productView;
	}

	public void addPhoto(T photo) {
		photos.add(photo);
	}

	public void clearPhotos() {
		photos.clear();
	}

	public void cancelLoading() {
		synchronized (loads) {
			for (Future<?> load : loads) {
				// Null entries are skipped.
				if (load != null) {
					load.cancel(true);
				}
			}
			// Cleared after cancelling, so a later cancelLoading does not touch old loads.
			loads.clear();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyImageView image = (MyImageView) (convertView != null ? convertView : inflater.inflate(R.layout.item_selected_photo, parent, false));
		final T photo = getItem(position);
		Layer selected = productView.getSelectedLayer();
		// Selected only when the selected layer has a container whose photoData equals this photo;
		// no layer or no container means not selected.
		image.setSelected(selected != null && selected.getContainer() != null && photo.equals(selected.getContainer().photoData));
		// The tag records which photo this recycled view now shows; the load callback compares
		// against it.
		image.setTag(photo);
		// Clears the old thumbnail so a recycled view does not show the previous photo while
		// loading.
		image.setImageDrawable(null);
		Future<?> load = ImageLoader.load(getContext(), PhotoUrlResolver.getPhotoUrl(getContext(), photo), columnCount, new ImageLoader.OnImageLoadListener() {
			@Override
			public void onImageLoadComplete(boolean success, final LoadedImage loadedImage) {
				image.post(new Runnable() {
					@Override
					public void run() {
						// Identity check: if the view was recycled for another photo before the
						// load finished, the late image is dropped.
						if (image.getTag() == photo) {
							image.setImageDrawable(loadedImage);
						}
					}
				});
			}
		});
		synchronized (loads) {
			// Loads pile up with every getView call until cancelLoading clears them.
			loads.add(load);
		}
		return image;
	}
}
