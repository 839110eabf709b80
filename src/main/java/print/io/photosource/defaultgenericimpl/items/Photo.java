/*
 * Holds one selectable photo in the source grid: its full image URL, size, selection state,
 * position in the selection and whether a resolution warning applies. The adapter inflates the
 * shared photo layout, and PhotoViewHolder redraws it from these fields on each update: it loads
 * the thumbnail and draws the overlay, the index badge and the warning icon. findByImageUrl
 * matches photos by their full image URL, not by the thumbnail.
 */
package print.io.photosource.defaultgenericimpl.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import print.io.R;
import print.io.imageloader.MyImageView;
import print.io.photosource.PhotoSource;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceAdapter;

import unnamed.ImageLoader;

public class Photo extends Item {
	protected String imageUrl;
	protected boolean selected, showResolutionWarning;
	/**
	 * indexOfPhoto is zero-based, and the shorter constructors set it to -1 with selected false;
	 * width and height stay 0 when not given.
	 */
	protected int indexOfPhoto, height, width;

	public Photo() {
	}

	public Photo(String imageUrl, String thumbnailUrl) {
		this(imageUrl, thumbnailUrl, false, -1, 0, 0);
	}

	public Photo(String imageUrl, String thumbnailUrl, int width, int height) {
		this(imageUrl, thumbnailUrl, false, -1, width, height);
	}

	public Photo(String imageUrl, String thumbnailUrl, boolean selected, int indexOfPhoto, int width, int height) {
		this.imageUrl = imageUrl;
		this.thumbnailUrl = thumbnailUrl;
		this.selected = selected;
		this.indexOfPhoto = indexOfPhoto;
		this.width = width;
		this.height = height;
	}

	/**
	 * Scans the list in order and returns the first photo whose image URL equals the given one. It
	 * returns null when the list or URL is null or nothing matches, and a photo with a null image
	 * URL never matches.
	 */
	public static Photo findByImageUrl(List<Photo> photos, String imageUrl) {
		if (photos != null && imageUrl != null) {
			for (Photo photo : photos) {
				if (imageUrl.equals(photo.imageUrl)) {
					return photo;
				}
			}
		}
		return null;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.grid_item_photosource, parent, false);
	}

	@Override
	public DefaultPhotoSourceAdapter.ItemViewHolder createViewHolder(View view, DefaultPhotoSourceAdapter<?> adapter) {
		return new PhotoViewHolder(view, adapter);
	}

	public int getHeight() {
		return height;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getIndexOfPhoto() {
		return indexOfPhoto;
	}

	public int getWidth() {
		return width;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isShowResolutionWarning() {
		return showResolutionWarning;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setIndexOfPhoto(int indexOfPhoto) {
		this.indexOfPhoto = indexOfPhoto;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setShowResolutionWarning(boolean showResolutionWarning) {
		this.showResolutionWarning = showResolutionWarning;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	static class PhotoViewHolder implements DefaultPhotoSourceAdapter.ItemViewHolder {
		private ImageView imageViewResolutionWarning;

		private Context context;
		private int minBitmapDim;
		private MyImageView imageViewImage;
		private TextView textViewImageIndex;
		private View viewOverlay;
		private PhotoSource photoSource;
		
		public PhotoViewHolder(View view, DefaultPhotoSourceAdapter<?> adapter) {
			photoSource = adapter.getPhotoSource();
			context = adapter.getContext();
			minBitmapDim = adapter.getMinBitmapDim();
			imageViewImage = (MyImageView) view.findViewById(R.id.imageview_image);
			viewOverlay = view.findViewById(R.id.overlay_translucent);
			textViewImageIndex = (TextView) view.findViewById(R.id.textview_image_index);
			imageViewResolutionWarning = (ImageView) view.findViewById(R.id.imageview_resolution_warning);
		}

		@Override
		public boolean canUpdate(Item item) {
			return item instanceof Photo;
		}

		@Override
		public void update(Item item) {
			Photo photo = (Photo) item;
			// Both scale-type arguments are CENTER_CROP, unlike the album holder, which passes
			// null for them.
			ImageLoader.displayImage(photoSource, context, photo.thumbnailUrl, imageViewImage, ImageView.ScaleType.CENTER_CROP,
					R.drawable.placeholder_featured, ImageView.ScaleType.CENTER_CROP, minBitmapDim, null);
			if (photo.selected) {
				viewOverlay.setVisibility(View.VISIBLE);
				textViewImageIndex.setVisibility(View.VISIBLE);
				// The badge shows a one-based number, so indexOfPhoto 0 displays as 1 and 2
				// displays as 3.
				textViewImageIndex.setText(String.valueOf(photo.getIndexOfPhoto() + 1));
			}
			else {
				// INVISIBLE rather than GONE keeps the overlay and badge in the layout while they
				// are hidden.
				viewOverlay.setVisibility(View.INVISIBLE);
				textViewImageIndex.setVisibility(View.INVISIBLE);
			}
			// Set on every update, selected or not, because the view may be recycled from a photo
			// that showed the warning.
			imageViewResolutionWarning.setVisibility(photo.showResolutionWarning ? View.VISIBLE : View.GONE);
		}
	}
}
