/*
 * Holds at most one selected photo; every change of it calls notifyDataSetChanged, and getView
 * shows the translucent overlay only on the item equal to it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import print.io.R;
import print.io.beans.GenericPhoto;
import print.io.imageloader.MyImageView;

/** The photos of the replace-photo drawer; one of them can be selected. */
public class PhotoGridAdapter<T extends GenericPhoto> extends BasePhotoAdapter<T> {

	/**
	 * Null when nothing is selected.
	 */
	private T selectedPhoto;

	public PhotoGridAdapter(Context context) {
		super(context);
	}

	public T getSelectedPhoto() {
		return selectedPhoto;
	}

	public void setSelectedPhoto(T photo) {
		selectedPhoto = photo;
		notifyDataSetChanged();
	}

	public void clearSelection() {
		setSelectedPhoto(null);
	}

	public void selectAt(int position) {
		setSelectedPhoto(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView != null ? convertView : inflater.inflate(R.layout.grid_item_replace_photo, parent, false);
		T photo = getItem(position);
		// equals with a null selection is false, so clearing the selection hides every overlay.
		ViewUtils.setVisible(photo.equals(selectedPhoto), item.findViewById(R.id.overlay_translucent));
		// Loads straight into the image view with placeholder 0 and columnCount as the size
		// argument, and no listener.
		ImageLoader.display(getContext(), PhotoUrlResolver.getPhotoUrl(getContext(), photo),
				(MyImageView) item.findViewById(R.id.imageview_image), 0, columnCount, null);
		return item;
	}
}
