/*
 * Models an album grid cell: a Folder item that also keeps an optional photo count, where -1 means
 * no count is shown. The adapter inflates the album layout through createView and wraps it with
 * createViewHolder. AlbumViewHolder then binds any Album by loading its thumbnail, setting its
 * title and showing or hiding the count.
 */
package print.io.photosource.defaultgenericimpl.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import print.io.R;
import print.io.imageloader.MyImageView;
import print.io.photosource.PhotoSource;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceAdapter;

import unnamed.ImageLoader;

public class Album extends Folder {
	/**
	 * -1 is the sentinel that isShowPhotosCount checks. Callers that count photos one at a time
	 * with incPhotosCount should set it to 0 first, or the first increment yields 0 rather than 1.
	 */
	protected int photosCount = -1;
	
	public Album() {}

	public Album(String thumbnailUrl, String title) {
		this.thumbnailUrl = thumbnailUrl;
		this.title = title;
	}

	public Album(String thumbnailUrl, String title, int photosCount) {
		this.thumbnailUrl = thumbnailUrl;
		this.title = title;
		this.photosCount = photosCount;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.grid_item_photosource_album, parent, false);
	}

	@Override
	public DefaultPhotoSourceAdapter.ItemViewHolder createViewHolder(View view, DefaultPhotoSourceAdapter<?> adapter) {
		return new AlbumViewHolder(view, adapter);
	}

	public int getPhotosCount() {
		return photosCount;
	}

	public void incPhotosCount() {
		photosCount++;
	}
	
	public boolean isShowPhotosCount() {
		return photosCount != -1;
	}

	public void setPhotosCount(int count) {
		photosCount = count;
	}

	static class AlbumViewHolder implements DefaultPhotoSourceAdapter.ItemViewHolder {
		private Context context;
		private MyImageView imageViewImage;
		private int minBitmapDim;
		private TextView textViewAlbumName, textViewPhotosCount;
		private PhotoSource photoSource;

		/**
		 * Takes the photo source, context and minimum bitmap size from the adapter once, so each
		 * update only uses views and values already found here.
		 */
		public AlbumViewHolder(View view, DefaultPhotoSourceAdapter<?> adapter) {
			photoSource = adapter.getPhotoSource();
			context = adapter.getContext();
			minBitmapDim = adapter.getMinBitmapDim();
			imageViewImage = (MyImageView) view.findViewById(R.id.imageview_image);
			textViewAlbumName = (TextView) view.findViewById(R.id.textview_album_name);
			textViewPhotosCount = (TextView) view.findViewById(R.id.textview_photos_count);
		}

		@Override
		public boolean canUpdate(Item item) {
			return item instanceof Album;
		}

		@Override
		public void update(Item item) {
			Album album = (Album) item;
			ImageLoader.displayImage(photoSource, context, item.thumbnailUrl, imageViewImage, null, R.drawable.placeholder_featured, null, minBitmapDim, null);
			textViewAlbumName.setText(album.title);
			// A count of 0 is still shown; only -1 hides the text, and GONE frees its layout
			// space.
			if (album.isShowPhotosCount()) {
				textViewPhotosCount.setVisibility(View.VISIBLE);
				textViewPhotosCount.setText(Integer.toString(album.photosCount));
			}
			else {
				textViewPhotosCount.setVisibility(View.GONE);
			}
		}
	}
}
