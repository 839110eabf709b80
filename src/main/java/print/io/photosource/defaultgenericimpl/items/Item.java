/*
 * Base of the grid cells. Each subclass inflates its own view and wraps it in the matching view
 * holder for the adapter.
 */
package print.io.photosource.defaultgenericimpl.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceAdapter;

/**
 * One cell of a navigator's grid (a folder, an album, a photo, the way back); each kind makes its
 * own view and view holder.
 */
public abstract class Item {
	/**
	 * Null until setThumbnailUrl is called, unless a subclass sets it itself.
	 */
	protected String thumbnailUrl;

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public abstract View createView(LayoutInflater inflater, ViewGroup parent);

	public abstract DefaultPhotoSourceAdapter.ItemViewHolder createViewHolder(View view, DefaultPhotoSourceAdapter<?> adapter);
}
